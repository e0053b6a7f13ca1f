/*
 * Holds the views of a ConstraintLayout-rooted layout that combines a TableRow, three
 * LottieAnimationView instances, three inner ConstraintLayout panels, three TextViews and a
 * ViewPager2. The constructor takes twelve arguments and assigns each to the matching final field
 * in order without checks, so the @NonNull markers are the only guard against nulls. getRoot
 * returns the root layout.
 */
package app.binding;

import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieTableBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final TableRow row;

  @NonNull public final LottieAnimationView animationC;

  @NonNull public final LottieAnimationView animationD;

  @NonNull public final LottieAnimationView animationE;

  @NonNull public final ConstraintLayout panelF;

  @NonNull public final ConstraintLayout panelG;

  @NonNull public final ConstraintLayout panelH;

  @NonNull public final TextView labelI;

  @NonNull public final TextView labelJ;

  @NonNull public final TextView labelK;

  @NonNull public final ViewPager2 pager;

  /**
   * The letter-suffixed parameters of one type (animationC to animationE, panelF to panelH, labelI
   * to labelK) are told apart only by position, so a swapped argument compiles silently and binds
   * the wrong view.
   */
  public LottieTableBinding(@NonNull ConstraintLayout rootView, @NonNull TableRow row,
      @NonNull LottieAnimationView animationC, @NonNull LottieAnimationView animationD,
      @NonNull LottieAnimationView animationE, @NonNull ConstraintLayout panelF,
      @NonNull ConstraintLayout panelG, @NonNull ConstraintLayout panelH,
      @NonNull TextView labelI, @NonNull TextView labelJ, @NonNull TextView labelK,
      @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.row = row;
    this.animationC = animationC;
    this.animationD = animationD;
    this.animationE = animationE;
    this.panelF = panelF;
    this.panelG = panelG;
    this.panelH = panelH;
    this.labelI = labelI;
    this.labelJ = labelJ;
    this.labelK = labelK;
    this.pager = pager;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
