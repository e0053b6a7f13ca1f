/*
 * Wraps a layout whose ConstraintLayout root holds a single TextView; the constructor stores both
 * references and getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintTextBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final TextView text;

  public ConstraintTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  /**
   * The TextView is reached only through the text field; this returns the container.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
