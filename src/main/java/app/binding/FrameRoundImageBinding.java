/*
 * Holds the views of a ConstraintLayout-rooted layout with a FrameLayout, an ImageView, a
 * CustomRoundImage avatar and title and subtitle TextViews. The constructor assigns each final
 * field from its argument without checks, and getRoot returns the root layout.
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

public final class FrameRoundImageBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final FrameLayout frame;

  @NonNull public final ImageView image;

  @NonNull public final CustomRoundImage avatar;

  @NonNull public final TextView title;

  @NonNull public final TextView subtitle;

  /**
   * The order here is frame before image, the reverse of ConstraintRoundImageBinding, so argument
   * lists are not interchangeable between the two.
   */
  public FrameRoundImageBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frame,
      @NonNull ImageView image, @NonNull CustomRoundImage avatar, @NonNull TextView title,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.frame = frame;
    this.image = image;
    this.avatar = avatar;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
