/*
 * Holds the views of a thumbnail row: a root, a framing container, an image, a rounded thumbnail
 * and two text lines. Two constructors accept the same views in different parameter orders and
 * record which one ran in variant; nothing else differs between them.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.caltabex.welnodor.ui.custom.CustomRoundImage;

public final class ThumbnailBinding implements ViewBinding {
  // 0 or 1 depending on which constructor built this binding
  public final int variant;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final CustomRoundImage thumbnail;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Takes imageView before container and marks the binding as variant 0.
   */
  public ThumbnailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull FrameLayout container, @NonNull CustomRoundImage thumbnail,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.variant = 0;
    this.rootView = rootView;
    this.imageView = imageView;
    this.container = container;
    this.thumbnail = thumbnail;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Every branch returns rootView, so the variant never changes what callers get as the root.
    switch (variant) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }

  /**
   * Same fields with container and imageView swapped in the parameter list; that swap is what lets
   * the two overloads coexist, and this one marks variant 1.
   */
  public ThumbnailBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
      @NonNull ImageView imageView, @NonNull CustomRoundImage thumbnail,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.variant = 1;
    this.rootView = rootView;
    this.container = container;
    this.imageView = imageView;
    this.thumbnail = thumbnail;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }
}
