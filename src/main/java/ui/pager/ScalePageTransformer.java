/*
 * Maps each page's position to translation, scale and alpha, where position 0 is the centred page.
 */
package ui.pager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import a.Intrinsics;

// Page transformer that offsets, shrinks and fades the pages beside the current one
public final class ScalePageTransformer implements ViewPager2.PageTransformer {
    public final int spaceOffset;

    public ScalePageTransformer(int spaceOffset) {
        this.spaceOffset = spaceOffset;
    }
    @Override
    public final void transformPage(View page, float position) {
        Intrinsics.h(page, "page");
        // At position 1 a page moves left by spaceOffset, scales to 0.8 and gets alpha 0.5; at 0.5
        // it scales to 0.9 with alpha 1.
        page.setTranslationX((float) (-spaceOffset) * position);
        page.setScaleX(1.0f - (Math.abs(position) * 0.2f));
        page.setScaleY(1.0f - (Math.abs(position) * 0.2f));
        page.setAlpha(1 - Math.abs(position) + 0.5f);
    }
}
