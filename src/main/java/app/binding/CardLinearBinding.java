/*
 * Groups the views of a ConstraintLayout-rooted layout: a thumbnail, a CardView, two icons, two
 * FrameLayouts, a LinearLayout panel and an inner ConstraintLayout. Every reference is final and
 * set once in the constructor, which stores its arguments without checking them, so @NonNull only
 * documents that callers must pass real views.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CardLinearBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageView thumbnail;

  /**
   * card is held apart from rootView, and getRoot returns rootView, never the card.
   */
  @NonNull public final CardView card;

  @NonNull public final ImageView iconD;

  @NonNull public final ImageView iconE;

  @NonNull public final FrameLayout frame;

  @NonNull public final LinearLayout panel;

  /**
   * content is a second ConstraintLayout distinct from rootView, so keep the root as the first
   * constructor argument.
   */
  @NonNull public final ConstraintLayout content;

  @NonNull public final FrameLayout footerFrame;

  public CardLinearBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView thumbnail,
      @NonNull CardView card, @NonNull ImageView iconD, @NonNull ImageView iconE,
      @NonNull FrameLayout frame, @NonNull LinearLayout panel, @NonNull ConstraintLayout content,
      @NonNull FrameLayout footerFrame) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.card = card;
    this.iconD = iconD;
    this.iconE = iconE;
    this.frame = frame;
    this.panel = panel;
    this.content = content;
    this.footerFrame = footerFrame;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
