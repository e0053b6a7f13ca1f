/*
 * Holds the views of a ConstraintLayout-rooted layout: a TextView, a CardView, four Guideline
 * views, an icon and a CustomProgressView. The constructor assigns all nine references to final
 * fields without checks, and getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.caltabex.welnodor.ui.custom.CustomProgressView;

public final class ProgressGuidelineBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final TextView label;

  @NonNull public final CardView card;

  /**
   * The four Guideline fields share one type and are told apart only by their position in the
   * constructor: start, end, top, then bottom.
   */
  @NonNull public final Guideline guidelineStart;

  @NonNull public final Guideline guidelineEnd;

  @NonNull public final Guideline guidelineTop;

  @NonNull public final Guideline guidelineBottom;

  @NonNull public final ImageView icon;

  /**
   * Typed as CustomProgressView, so this slot accepts only that class or a subclass.
   */
  @NonNull public final CustomProgressView progressView;

  public ProgressGuidelineBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label,
      @NonNull CardView card, @NonNull Guideline guidelineStart,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineTop,
      @NonNull Guideline guidelineBottom, @NonNull ImageView icon,
      @NonNull CustomProgressView progressView) {
    this.rootView = rootView;
    this.label = label;
    this.card = card;
    this.guidelineStart = guidelineStart;
    this.guidelineEnd = guidelineEnd;
    this.guidelineTop = guidelineTop;
    this.guidelineBottom = guidelineBottom;
    this.icon = icon;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
