/*
 * Installs the scale transformer on the create screen's pager once layout gives the two views
 * their widths.
 */
package ui.pager;

import android.view.View;

import com.caltabex.welnodor.ui.create.CreateFragment;

import a.Intrinsics;

// Once laid out, sets the pager's transformer from the width difference of the two views
public final class PagerWidthListener implements View.OnLayoutChangeListener {
	public final View v1;
	public final View v2;
	public final CreateFragment fragment;

	public PagerWidthListener(View view1, View view2, CreateFragment fragment) {
		v1 = view1;
		v2 = view2;
		this.fragment = fragment;
	}

	@Override
	public final void onLayoutChange(View v, int left, int right, int top, int bottom,
		int oldleft, int oldtop, int oldRight, int oldBottom) {
		Intrinsics.h(v, "view");
		// Removed at once so the transformer is built only on the first layout change.
		v.removeOnLayoutChangeListener(this);
		
		// Example: widths 400 and 300 give an offset of 100; a wider second view gives a negative
		// offset.
		int padding = v1.getWidth() - v2.getWidth();
		ScalePageTransformer transform = new ScalePageTransformer(padding);
		CreateFragment.bindingOf(fragment).pagerFilterHalloween.setPageTransformer(transform);
	}
}
