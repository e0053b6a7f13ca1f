/*
 * Computes where the fixed text "ANIME FILTER" is placed on a bitmap. x sits paddingPx in from the
 * left or right edge and y sits paddingPx in from the top or bottom, both chosen by the corner's
 * ordinal.
 */
package app.ui;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import kotlin.NoWhenBranchMatchedException;

public final class WatermarkOriginKt {
    public static final PointF computeWatermarkOrigin(Paint watermarkPaint, WatermarkOptions watermarkOptions,
                                                      int bitmapWidth, int bitmapHeight, float paddingPx) {
        String watermarkText = "ANIME FILTER";
        float x;
        float y;

        // Corner ordinals 0 and 2 measure from the left edge, 1 and 3 from the right edge.
        switch (watermarkOptions.getCorner().ordinal()) {
            case 0:
            case 2:
                x = paddingPx;
                break;
            case 1:
            case 3:
                x = bitmapWidth - paddingPx;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        // Corner ordinals 0 and 1 measure from the top edge, 2 and 3 from the bottom edge.
        switch (watermarkOptions.getCorner().ordinal()) {
            case 0:
            case 1: {
                // Only the top corners measure the text, adding its bounds height so the point
                // lies one text height below the top padding; with padding 40 and text 30 px tall,
                // y is 70.
                Rect textBounds = new Rect();
                watermarkPaint.getTextBounds(watermarkText, 0, watermarkText.length(), textBounds);

                y = paddingPx + textBounds.height();
                break;
            }
            case 2:
            case 3:
                // Bottom corners need no measurement: a bitmap 1000 px tall with padding 40 gives
                // a y of 960.
                y = bitmapHeight - paddingPx;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return new PointF(x, y);
    }
}
