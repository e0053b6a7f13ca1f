/*
 * Holds the root, image and title views of a list row so a view holder reaches them directly.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class RowBinding implements ViewBinding {
  // Variant tag given by the creator; every variant uses the same root view
  public final int variant;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  /**
   * variant is stored as given and never checked.
   */
  public RowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull TextView titleText, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.imageView = imageView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Both branches return the same root, so variant never changes which view is returned.
    switch (variant) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }
}
