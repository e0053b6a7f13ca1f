/*
 * Shows one bitmap that the user can pan and pinch-zoom, and can export the visible framing as a
 * new bitmap. The bitmap is painted through a clamped BitmapShader on paint, which fills a
 * bitmap-sized rectangle drawn under imageMatrix, so imageMatrix alone decides placement.
 * fitBitmapToView or stretchBitmapToView sets imageBounds and an initial matrix that scales the
 * image to cover the given area and centers it. The touch handler then rebuilds imageMatrix from
 * savedMatrix, the snapshot taken when a gesture starts, and snaps the mapped imageBounds back
 * against the view's edges. getImageBitmap reuses imageMatrix to render the current framing at the
 * bitmap's resolution.
 */
package com.caltabex.welnodor.ui.custom;

import a.c_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.ui.AppUtilsKt;

import com.caltabex.welnodor.utils.ActionMode;

public final class ImageResultView extends FrameLayout {
    public static final int ZERO = 0;
    /**
     * Replaced by setImageBitmap, setImageBitmapResult and fitBitmapToView, each of which also
     * rebuilds paint's shader from it so drawing follows the new image.
     */
    public Bitmap currentBitmap;
    /**
     * Maps bitmap pixel coordinates to view coordinates; dispatchDraw and getImageBitmap both draw
     * through it, and every gesture rewrites it.
     */
    public final Matrix imageMatrix = new Matrix();
    /**
     * Copy of imageMatrix taken at ACTION_DOWN and ACTION_POINTER_DOWN; each move rebuilds
     * imageMatrix from this copy plus the total finger offset, so per-event rounding does not
     * accumulate.
     */
    public final Matrix savedMatrix = new Matrix();
    public final Paint paint = new Paint(1);
    /**
     * Value of AppUtilsKt.getPinchDistance when the second finger lands; the zoom factor divides
     * later values by it.
     */
    public float startDistance = 1.0f;
    public ActionMode actionMode = ActionMode.NONE;
    public boolean zoomEnabled = true;
    /**
     * Unmapped bitmap rectangle, set by fitBitmapToView and stretchBitmapToView. Every bounds, snap and centering
     * check maps this rectangle, not currentBitmap's own size.
     */
    public RectF imageBounds = new RectF();
    /**
     * Default passed to fitBitmapToView, or the fitted bitmap itself when none is passed;
     * getImageBitmapDefault returns it.
     */
    public Bitmap defaultBitmap;
    /**
     * Position of pointer 0 when the current gesture began, not at the previous event; move
     * offsets are measured from here.
     */
    public float lastTouchX;
    public float lastTouchY;
    public Bitmap resultBitmap;
    public Bitmap oldBitmap;

    public ImageResultView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        c_2.h(context, "context");
        new PointF();
    }

    /**
     * FrameLayout draws its children first, then the bitmap is painted over them. The rectangle is
     * the bitmap's own size in bitmap space; imageMatrix moves and scales it and the clamped
     * shader fills it with pixels. A recycled bitmap is skipped, and drawing exceptions are
     * printed instead of thrown.
     */
    @Override
    public final void dispatchDraw(Canvas canvas) {
        c_2.h(canvas,"canvas");
        try {
            super.dispatchDraw(canvas);
            Bitmap bitmap2 = currentBitmap;
            if (bitmap2 != null) {
                if (!bitmap2.isRecycled()) {
                    canvas.save();
                    canvas.setMatrix(imageMatrix);
                    canvas.drawRect(0.0f, 0.0f, bitmap2.getWidth(), bitmap2.getHeight(), paint);
                    canvas.restore();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders what the view currently shows into a new ARGB_8888 bitmap, or returns null when no
     * bitmap is set. The per-axis ratio of bitmap to view is computed, and the smaller one becomes
     * the scale from view space to output space. Example: a 3000x2000 bitmap in a 1000x1000 view
     * gives scaleX 3 and scaleY 2, so the output is 2000x2000 and view content is enlarged by 2.
     * The view must be laid out with nonzero width and height.
     */
    public final Bitmap getImageBitmap() {
        int outWidth;
        float adjustScale;
        Bitmap bitmap = currentBitmap;
        if (bitmap != null) {
            float scaleX = (float) bitmap.getWidth() / getWidth();
            float scaleY = (float) bitmap.getHeight() / getHeight();
            // Output keeps the view's aspect ratio at the bitmap's resolution
            if (scaleX > scaleY) {
                outWidth = getWidth() * bitmap.getHeight() / getHeight();
            } else {
                outWidth = bitmap.getWidth();
            }
            int outHeight = scaleX <= scaleY ? getHeight() * bitmap.getWidth() / getWidth() : bitmap.getHeight();
            adjustScale = Math.min(scaleX, scaleY);
            // imageMatrix takes bitmap to view coordinates and the post-scale takes view to output
            // coordinates, so drawing the bitmap at the origin reproduces the on-screen crop.
            Matrix transformMatrix = new Matrix(imageMatrix);
            transformMatrix.postScale(adjustScale, adjustScale);
            Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            c_2.g(result, "createBitmap(outputWidth… Bitmap.Config.ARGB_8888)");
            Canvas canvas = new Canvas(result);
            canvas.save();
            canvas.setMatrix(transformMatrix);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            canvas.restore();
            return result;
        }

        return null;
    }

    public final Bitmap getImageBitmapDefault() {
        return this.defaultBitmap;
    }

    /**
     * Leaves imageMatrix and imageBounds unchanged, so the new bitmap keeps the old placement and
     * bounds checks still use the previous image's rectangle until a fit method runs.
     */
    public final void setImageBitmap(Bitmap bitmap) {
        c_2.h(bitmap, "bitmap");
        currentBitmap = bitmap;
        paint.setShader(
                new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        );
        invalidate();
    }

    public final void setImageBitmapOld(Bitmap bitmap) {
        this.oldBitmap = bitmap;
    }

    /**
     * Same swap as setImageBitmap, also recording the bitmap as resultBitmap.
     */
    public final void setImageBitmapResult(Bitmap bitmap) {
        c_2.h(bitmap, "bitmap");
        currentBitmap = bitmap;
        this.resultBitmap = bitmap;
        // currentBitmap already holds the new bitmap here, so when no old bitmap was recorded
        // oldBitmap becomes this same bitmap; an existing oldBitmap is kept.
        Bitmap bitmapOld = this.oldBitmap;
        if (bitmapOld == null) {
            bitmapOld = currentBitmap;
        }
        this.oldBitmap = bitmapOld;
        paint.setShader(
                new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        );
        invalidate();
    }

    /**
     * Installs a bitmap and sets imageMatrix so the image covers a width x height area with its
     * aspect ratio kept, centered; width and height are taken as given, not read from the view.
     */
    public final void fitBitmapToView(Bitmap bitmap, int width, int height, Bitmap defaultBitmap) {
        this.currentBitmap = bitmap;
        this.defaultBitmap = defaultBitmap;
        if (this.defaultBitmap == null) {
            this.defaultBitmap = this.currentBitmap;
        }

        this.resultBitmap = bitmap;
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        imageBounds = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        float viewW = width;
        float viewH = height;
        float imgW = (float) bitmap.getWidth();
        float imgH = (float) bitmap.getHeight();
        float scale;
        // Picks the scaled image width: the full view width when the view is relatively wider,
        // otherwise the width that makes the height equal the view height. Example: view 500x1000
        // and bitmap 400x400 give ratios 0.5 and 1, so scale is 1000 and the factor 2.5 yields a
        // 1000x1000 image that overflows horizontally.
        if (viewW / viewH >= imgW / imgH) {
            scale = viewW;
        } else {
            scale = viewH * (imgW / imgH);
        }
        imageMatrix.reset();
        imageMatrix.postScale(scale / imgW, scale / imgW);
        RectF bounds = new RectF(imageBounds);
        imageMatrix.mapRect(bounds);

        // Centers the scaled image; for a 500x1000 view and a 1000x1000 scaled image this shifts
        // by (-250, 0), leaving equal overflow on both sides to pan into.
        imageMatrix.postTranslate((viewW - bounds.width()) / 2f, (viewH - bounds.height()) / 2f);
        invalidate();
    }

    /**
     * Re-fits the current bitmap to width x height without touching the shader or the stored
     * bitmaps; returns at once when no bitmap is set.
     */
    public final void stretchBitmapToView(int width, int height) {
        Bitmap bitmap = currentBitmap;
        if (bitmap == null) {
            return;
        }
        imageMatrix.reset();

        float viewW = width;
        float viewH = height;
        float imgW = bitmap.getWidth();
        float imgH = bitmap.getHeight();
        float imgRatio = imgW / imgH;

        float scaleX;
        float scaleY;
        if (viewW / viewH >= imgRatio) {
            scaleX = viewW;
            scaleY = viewW / imgRatio;
        } else {
            scaleY = viewH;
            scaleX = viewH * imgRatio;
        }

        // Both factors are equal: in the first branch scaleY / imgH reduces to viewW / imgW, in
        // the second scaleX / imgW reduces to viewH / imgH. The result is the same covering,
        // centered placement as fitBitmapToView; for example a 1000x500 view and a 400x400 bitmap
        // scale by 2.5 both ways.
        imageMatrix.postScale(scaleX / imgW, scaleY / imgH);
        // Centering uses imageBounds taken from the current bitmap.
        imageBounds = new RectF(0f, 0f, imgW, imgH);
        RectF bounds = new RectF(imageBounds);
        imageMatrix.mapRect(bounds);

        imageMatrix.postTranslate((viewW - bounds.width()) / 2f, (viewH - bounds.height()) / 2f);
        invalidate();
    }

    /**
     * With zoom off, onTouchEvent still consumes every event but leaves the matrix alone.
     */
    public final void setZoomMode(boolean enabled) {
        this.zoomEnabled = enabled;
        invalidate();
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        c_2.h(event, "event");

        if (!zoomEnabled) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // Snapshot for this gesture; every later move is applied to it.
                savedMatrix.set(imageMatrix);
                actionMode = ActionMode.DRAG;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                actionMode = ActionMode.NONE;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                actionMode = ActionMode.NONE;
                return true;
            // Lifting either finger ends the gesture; the remaining finger does nothing until a
            // new ACTION_DOWN, because ACTION_MOVE acts only in DRAG or ZOOM_WITH_TWO_FINGER.
            case MotionEvent.ACTION_POINTER_UP:
                actionMode = ActionMode.NONE;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // getX() and getY() read pointer index 0, so the pan reference resets to the first
                // finger's current position when the second lands.
                startDistance = AppUtilsKt.getPinchDistance(event);
                // Midpoint of the two fingers; it is not kept
                if (event.getPointerCount() < 2) {
                    new PointF();
                } else {
                    float midX = (event.getX(ZERO) + event.getX(1)) / 2.0f;
                    float midY = (event.getY(ZERO) + event.getY(1)) / 2.0f;
                    new PointF(midX, midY);
                }

                // Re-snapshot so the pinch starts from the matrix left by any drag before it.
                savedMatrix.set(imageMatrix);
                actionMode = ActionMode.ZOOM_WITH_TWO_FINGER;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Offset of pointer 0 from the gesture's start point, applied to savedMatrix
                // rather than to the previous frame.
                float deltaX = event.getX() - lastTouchX;
                float deltaY = event.getY() - lastTouchY;
                switch (actionMode) {
                    case DRAG: {
                        // rect is where the image sat at gesture start; bounds is where it would
                        // sit after the raw move.
                        Matrix moveMatrix2 = new Matrix(savedMatrix);
                        RectF rect = new RectF(imageBounds);
                        moveMatrix2.mapRect(rect);
                        RectF bounds = new RectF(imageBounds);

                        moveMatrix2.postTranslate(deltaX, deltaY);
                        moveMatrix2.mapRect(bounds);

                        // Snap the image to the view's edges when a drag would uncover them
                        float newDeltaX = deltaX;
                        // Example: with rect.left -200 and deltaX 300, bounds.left is 100, so
                        // newDeltaX becomes 200 and the left edge lands exactly at 0. The right
                        // and bottom checks run second and win when both sides would gap.
                        if (bounds.left >= 0.0f) {
                            newDeltaX = -rect.left;
                        }
                        if (bounds.right <= ((float) getWidth())) {
                            newDeltaX = ((float) getWidth()) - rect.right;
                        }
                        float newDeltaY = deltaY;
                        if (bounds.top >= 0.0f) {
                            newDeltaY = -rect.top;
                        }
                        if (bounds.bottom <= ((float) getHeight())) {
                            newDeltaY = ((float) getHeight()) - rect.bottom;
                        }
                        imageMatrix.set(savedMatrix);
                        imageMatrix.postTranslate(newDeltaX, newDeltaY);
                    }
                    break;
                    case ZOOM_WITH_TWO_FINGER: {
                        if (currentBitmap == null) {
                            break;
                        }
                        float pinchDistance = AppUtilsKt.getPinchDistance(event);
                        // Above 1 when the fingers have spread since the pinch began, below 1 when
                        // they have closed.
                        float scale = pinchDistance / startDistance;
                        imageMatrix.set(savedMatrix);
                        Matrix zoomMatrix = new Matrix(savedMatrix);

                        RectF originalRect = new RectF(imageBounds);
                        zoomMatrix.mapRect(originalRect);
                        // Trial scale about the view center, used only to test whether the result
                        // still covers the view.
                        zoomMatrix.postScale(scale, scale, getWidth() / 2.0f, getHeight() / 2.0f);
                        RectF viewRect = new RectF(imageBounds);
                        zoomMatrix.mapRect(viewRect);
                        // Never zoom out so far that the image stops covering the view
                        float finalScale = (viewRect.width() > ((float) getWidth()) && viewRect.height() > ((float) getHeight())) ? scale : Math.max(((float) getWidth()) / originalRect.width(), ((float) getHeight()) / originalRect.height());
                        // Example: 1000x1000 view, start rectangle 1200x1500 and scale 0.5 give
                        // 600x750, so finalScale becomes max(1000/1200, 1000/1500), about 0.833,
                        // leaving a 1000x1250 image that still covers the view.
                        imageMatrix.postScale(finalScale, finalScale, getWidth() / 2.0f, getHeight() / 2.0f);
                        RectF finalRect = new RectF(imageBounds);
                        Matrix finalMatrix = new Matrix(imageMatrix);
                        finalMatrix.postTranslate(deltaX, deltaY);
                        finalMatrix.mapRect(finalRect);
                        // Pans by pointer 0's offset as well, then snaps like a drag, except that
                        // here the left and top checks take priority. The correction is measured
                        // after the pan, so deltaX plus finalDeltaX puts a gapped edge exactly on
                        // the border.
                        float finalDeltaX = finalRect.left >= 0.0f ? -finalRect.left : finalRect.right <= ((float) getWidth()) ? ((float) getWidth()) - finalRect.right : 0;
                        float finalDeltaY = finalRect.top >= 0.0f ? -finalRect.top : finalRect.bottom <= ((float) getHeight()) ? ((float) getHeight()) - finalRect.bottom : 0;

                        imageMatrix.postTranslate(deltaX + finalDeltaX, deltaY + finalDeltaY);
                        break;
                    }
                }
                invalidate();
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }

}
