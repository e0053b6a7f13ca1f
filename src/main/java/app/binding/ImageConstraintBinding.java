/*
 * Binds a ConstraintLayout root holding an ImageView and a nested ConstraintLayout panel; the
 * constructor stores the three views and getRoot returns the outer root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImageConstraintBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageView image;

  /**
   * panel shares its type with rootView, so keep their argument order straight: root first, panel
   * last.
   */
  @NonNull public final ConstraintLayout panel;

  public ImageConstraintBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull ConstraintLayout panel) {
    this.rootView = rootView;
    this.image = image;
    this.panel = panel;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
