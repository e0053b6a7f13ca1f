/*
 * Holds the views of a ConstraintLayout-rooted layout with three ImageViews, three FrameLayouts
 * and two ViewPager2 pagers. The constructor assigns all nine references to final fields without
 * checks, and getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

public final class ViewPagerLayoutBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageView banner;

  @NonNull public final ImageView icon;

  @NonNull public final FrameLayout container;

  @NonNull public final ImageView badge;

  @NonNull public final FrameLayout sectionF;

  @NonNull public final FrameLayout sectionG;

  /**
   * pagerTop and pagerBottom share a type and are bound only by order, top first; the same holds
   * for sectionF and sectionG and for the ImageViews banner, icon and badge.
   */
  @NonNull public final ViewPager2 pagerTop;

  @NonNull public final ViewPager2 pagerBottom;

  public ViewPagerLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView banner,
      @NonNull ImageView icon, @NonNull FrameLayout container, @NonNull ImageView badge,
      @NonNull FrameLayout sectionF, @NonNull FrameLayout sectionG,
      @NonNull ViewPager2 pagerTop, @NonNull ViewPager2 pagerBottom) {
    this.rootView = rootView;
    this.banner = banner;
    this.icon = icon;
    this.container = container;
    this.badge = badge;
    this.sectionF = sectionF;
    this.sectionG = sectionG;
    this.pagerTop = pagerTop;
    this.pagerBottom = pagerBottom;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
