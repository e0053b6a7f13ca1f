/*
 * Keeps the views of a ConstraintLayout-rooted layout: a plain ImageView, a FrameLayout, a
 * CustomRoundImage and two TextViews. The constructor stores the six references as final fields
 * without validation, and getRoot exposes the root to ViewBinding users.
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

public final class ConstraintRoundImageBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageView image;

  @NonNull public final FrameLayout frame;

  /**
   * Typed as CustomRoundImage, so callers must supply that class or a subclass here; a plain
   * ImageView will not compile against this constructor.
   */
  @NonNull public final CustomRoundImage roundImage;

  @NonNull public final TextView title;

  @NonNull public final TextView subtitle;

  public ConstraintRoundImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull FrameLayout frame, @NonNull CustomRoundImage roundImage, @NonNull TextView title,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.image = image;
    this.frame = frame;
    this.roundImage = roundImage;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
