/*
 * A view binding holding direct references to a constraint root, one button, a divider view and a
 * linear container, so callers reach those views without lookups. It only stores what the
 * constructor receives, and getRoot returns the constraint root that contains the other views.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ContainerLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton firstButton;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout container;

  public ContainerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton firstButton, @NonNull View divider,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.divider = divider;
    this.container = container;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
