/*
 * Moves and fades the create screen's overlay in step with the pager's swipe progress.
 */
package ui.pager;

import androidx.viewpager2.widget.ViewPager2;

import com.caltabex.welnodor.ui.create.CreateFragment;

public final class PageFadeListener extends ViewPager2.OnPageChangeCallback {
	public final CreateFragment fragment;

	public PageFadeListener(CreateFragment fragment) {
		this.fragment = fragment;
	}
	// When cycling pages - change the views
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);

		// The value 0.5 - |offset - 0.5| is 0 at rest and 0.5 mid swipe; offset 0.25 gives 0.25, a
		// shift of 9 and alpha 0.75.
		CreateFragment.bindingOf(fragment).overlay.setTranslationY((0.5f - Math.abs(positionOffset - 0.5f)) * 36f);
		CreateFragment.bindingOf(fragment).overlay.setAlpha(1 - (0.5f - Math.abs(positionOffset - 0.5f)));
	}
}
