package ui.pager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import a.Intrinsics;

// Page transformer that offsets, scales, tilts and fades the pages
public final class RotatingPageTransformer implements ViewPager2.PageTransformer {
    public final float horizontalOffset;
    public final float verticalOffset;

    /**
     * maxRotate is stored as the horizontal offset and minScale as the vertical offset; neither
     * one sets rotation or scale.
     */
    public RotatingPageTransformer(float maxRotate, float minScale) {
        this.horizontalOffset = maxRotate;
        this.verticalOffset = minScale;
    }

    // Tilts pages away from the centre by up to 35 degrees, scaled by their distance
    @Override
    public final void transformPage(View page, float position) {
		Intrinsics.h(page, "page");
		page.setTranslationX(-horizontalOffset * position);
		page.setTranslationY(Math.abs(position) * verticalOffset / 3);
		// Every page has the same 0.8 scale, whatever its position.
		page.setScaleX(0.8f);
		page.setScaleY(0.8f);
		// The tilt works out to 7 degrees per page of distance, for example 7 at position 1 and -7
		// at position -1.
		page.setRotation(
				position == 0.0f ? 0.0f
					: position > 0 ? 35.0f -  (1 - (0.2f * Math.abs(position))) * 35f
					: (1 - (0.2f * Math.abs(position))) * 35f - 35.0f);
		// Alpha is 1.5 at the centre, 1 at ±0.5 and 0.5 at ±1.
		page.setAlpha(1 - Math.abs(position) + 0.5f);
    }
}
