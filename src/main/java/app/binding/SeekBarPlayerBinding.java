/*
 * Holds the views of a ConstraintLayout-rooted layout that mixes containers (three inner
 * ConstraintLayouts, a FrameLayout, a LinearLayout and a CardView), a button, a cover image, a
 * CustomRoundImage avatar, a CustomSeekBar and four TextViews. The constructor takes fifteen
 * arguments and assigns each to its final field without checks, and getRoot returns the root. No
 * listener, seeking or time-formatting logic lives here; the class only carries references.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.caltabex.welnodor.ui.custom.CustomRoundImage;
import com.caltabex.welnodor.ui.custom.CustomSeekBar;

public final class SeekBarPlayerBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ConstraintLayout contentLayout;

  @NonNull public final FrameLayout frame;

  @NonNull public final AppCompatButton actionButton;

  @NonNull public final TextView titleText;

  @NonNull public final LinearLayout panel;

  @NonNull public final CardView card;

  @NonNull public final ConstraintLayout controlsLayout;

  @NonNull public final ConstraintLayout bottomLayout;

  @NonNull public final ImageView coverImage;

  @NonNull public final CustomRoundImage avatar;

  /**
   * Typed as CustomSeekBar, so only that class or a subclass is accepted here.
   */
  @NonNull public final CustomSeekBar seekBar;

  @NonNull public final TextView timeText;

  @NonNull public final TextView durationText;

  @NonNull public final TextView statusText;

  /**
   * Four ConstraintLayout and four TextView parameters share types, so only their order (for text:
   * titleText, then timeText, durationText, statusText) keeps them apart; a swap compiles and
   * binds the wrong view.
   */
  public SeekBarPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout frame,
      @NonNull AppCompatButton actionButton, @NonNull TextView titleText,
      @NonNull LinearLayout panel, @NonNull CardView card,
      @NonNull ConstraintLayout controlsLayout, @NonNull ConstraintLayout bottomLayout,
      @NonNull ImageView coverImage, @NonNull CustomRoundImage avatar,
      @NonNull CustomSeekBar seekBar, @NonNull TextView timeText,
      @NonNull TextView durationText, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.frame = frame;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.panel = panel;
    this.card = card;
    this.controlsLayout = controlsLayout;
    this.bottomLayout = bottomLayout;
    this.coverImage = coverImage;
    this.avatar = avatar;
    this.seekBar = seekBar;
    this.timeText = timeText;
    this.durationText = durationText;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
