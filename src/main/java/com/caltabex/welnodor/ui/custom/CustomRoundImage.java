/*
 * Image view clipped to a circle. onSizeChanged rebuilds the clip path as a circle centred in the
 * view, and onDraw clips to it before the normal image drawing. Any exception there is printed and
 * that frame is left undrawn.
 */
package com.caltabex.welnodor.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.Intrinsics;

public final class CustomRoundImage extends AppCompatImageView {

    public final Path clipPath = new Path();

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");

        try {
            canvas.clipPath(this.clipPath);
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.clipPath.reset();
        // The radius comes from the width alone, so on a 200 x 100 view the circle of radius 100
        // is cut off at the top and bottom.
        this.clipPath.addCircle((float)w / 2.0F, (float)h / 2.0F, (float)w / 2.0F, Path.Direction.CW);
    }

    public CustomRoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
