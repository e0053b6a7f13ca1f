/*
 * Eleven-position slider built on FrameLayout. The thumb's position is kept only as a horizontal
 * translation in currentMatrix, and progressValue is that translation counted in steps, times 0.1.
 * onSizeChanged sets stepWidth and the hit slots in stepRects, then reapplies the stored progress.
 * A down event on the thumb starts a drag from savedMatrix, while a down elsewhere jumps to the
 * tapped slot. Moves clamp and snap the thumb and report the new value, and a release centres the
 * thumb in its slot.
 */
package com.caltabex.welnodor.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.caltabex.welnodor.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.IntRange;


public final class CustomSeekBar extends FrameLayout {

    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * X of the down event that started a drag; move offsets are measured from it.
     */
    public float downX;

    public float progressValue;

    public Matrix currentMatrix = new Matrix();

    /**
     * Snapshot taken when a drag starts. Every move rebuilds currentMatrix from it, so offsets do
     * not pile up across move events.
     */
    public Matrix savedMatrix = new Matrix();

    public ArrayList<Float> stepCenters = new ArrayList<>();

    /**
     * Eleven hit rectangles, one per slot, each as wide as the thumb; taps and snapping test
     * against them.
     */
    public ArrayList<RectF> stepRects = new ArrayList<>();

    /**
     * Untranslated thumb centre, set during drawing; touch code maps it through currentMatrix to
     * find where the thumb is now. It stays (0, 0) until the first draw.
     */
    public PointF thumbCenter = new PointF();

    public ActionMode actionMode = ActionMode.NONE;

    public Function1<? super Float, Unit> progressListener;

    public float stepWidth;

    /**
     * One step wide at the origin; mapping it through currentMatrix exposes the current
     * translation.
     */
    public RectF baseRect = new RectF();

    public final Function1<Float, Unit> getOnProgressValueListener() {
        return (Function1<Float, Unit>) this.progressListener;
    }

    public final void setOnProgressValueListener(Function1<? super Float, Unit> listener) {
        progressListener = listener;
    }

    public final float getProgress() {
        return this.progressValue;
    }

    /**
     * Only stores the value: the thumb does not move and nothing redraws until onSizeChanged
     * reapplies it.
     */
    public final void setProgress(float value) {
        this.progressValue = value;
    }

    private void setProgressValue(float value) {
        this.progressValue = value;
        this.currentMatrix.reset();
        // The translation is value × 10 steps; 0.3 with stepWidth 50 moves the thumb 150 px.
        this.currentMatrix.postTranslate(value * 10.0F * stepWidth, 0.0F);
        invalidate();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.dispatchDraw(canvas);

        try {
            RectF valueRectF = new RectF(0f, 0f, (float)getWidth(), (float) getHeight());
            canvas.drawRoundRect(valueRectF,  getHeight() / 2f,  getHeight() / 2f, progressPaint);
            // Inset by 3 px, half of the 6 px border stroke, so the whole stroke stays inside the
            // view.
            RectF bgRectF = new RectF(3f, 3f, (float)getWidth() - 3, (float) getHeight() - 3f);
            canvas.drawRoundRect(bgRectF, getHeight() / 2f, getHeight() / 2f, borderPaint);
            float dotX = getHeight() / 2f - 6f;
            // IntRange 0..10 is inclusive, giving 11 dots: the first at h/2 - 6 and each next one
            // stepWidth further right.
            int dotCount = CollectionsKt.count(new IntRange(0, 10));

            for (int index = 0; index < dotCount; index++) {
                canvas.drawCircle(dotX, getHeight()/2f, 6f, trackPaint);
                dotX += stepWidth;
            }

            canvas.save();
            // setMatrix replaces the canvas matrix with the thumb translation; save and restore
            // bracket it.
            canvas.setMatrix(currentMatrix);
            float thumbRadius = (float) getHeight() / 2 - 6f;
            // Radius and untranslated centre x are both h/2 - 6, so at zero translation the
            // thumb's left edge sits at x = 0. With h = 60 that is radius 24 centred at (24, 30).
            this.thumbCenter.set((float) getHeight() / 2 - 6f, (float) getHeight() / 2);
            canvas.drawCircle(this.thumbCenter.x, this.thumbCenter.y, thumbRadius, this.thumbPaint);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w = 560 and h = 60 give stepWidth 50.
        stepWidth = ((float) w - (float) getHeight()) / (float) 10;
        // Equals the thumb radius; each slot rectangle is twice this wide.
        float leftPadding = (float) getHeight() / 2 - 6f;
        baseRect.set(0.0F, 0.0F, stepWidth, (float) getHeight());
        stepCenters.clear();
        stepRects.clear();
        int stepCount = CollectionsKt.count(new IntRange(0, 10));

        // One snap slot per step; the first and last slots sit at the track ends
        for (int index = 0; index < stepCount; index++) {
            float x;
            if (index != 0) {
                if (index != 10) {
                    // With stepWidth 50 and leftPadding 24, slot 1 starts at 49 and slot 9 at 449.
                    // Slot 10 starts at 560 - 6 - 48 = 506 and slot 0 at 6.
                    x = (index - 1) * stepWidth + (stepWidth / 2 + leftPadding);
                } else {
                    x = (float)getWidth() - 6f - 2 * (leftPadding);
                }
            } else {
                x = 6f;
            }

            stepCenters.add(x + leftPadding);
            RectF stepRec = new RectF(x, 0.0F, leftPadding * 2 + x, (float) getHeight());
            stepRects.add(stepRec);
        }

        setProgressValue(this.progressValue);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Integer action = event != null ? event.getAction() : null;
        // Any other action, or a null event, goes to FrameLayout.
        if ((action == null || action != MotionEvent.ACTION_DOWN) && (action == null || action != MotionEvent.ACTION_MOVE)) {
            // Release returns the mode to NONE. The offset added below sums over every slot
            // containing the centre, since neighbouring slots overlap (slot 0 spans 6–54 and slot
            // 1 spans 49–97 in the example). If no slot contains it, the thumb stays where it is.
            if (action != null && action == MotionEvent.ACTION_UP) {
                this.actionMode = ActionMode.NONE;
                float[] pointf = new float[]{this.thumbCenter.x, this.thumbCenter.y};
                currentMatrix.mapPoints(pointf);
                float centerDot = ArraysKt.first(pointf);
                float extra = 0.0F;

                // Snap the released thumb to the centre of the slot it is in
                for (RectF rectF : stepRects) {
                    if (rectF.contains(centerDot, (float) getHeight() / 2)) {
                        extra += rectF.centerX() - centerDot;
                    }
                }

                currentMatrix.postTranslate(extra, 0.0F);
            } else {
                return super.onTouchEvent(event);
            }
        } else if (action != null && action == MotionEvent.ACTION_MOVE) {
            // Only a drag that started on the thumb moves it; after a tap (CLICK), move events are
            // consumed without effect.
            if (this.actionMode == ActionMode.MOVE) {
                float dx = event.getX() - this.downX;
                Matrix tempSaveMatrix = new Matrix(savedMatrix);
                tempSaveMatrix.postTranslate(dx, 0.0F);
                float[] pointf = new float[]{this.thumbCenter.x, this.thumbCenter.y};
                tempSaveMatrix.mapPoints(pointf);
                float centerDot = ArraysKt.first(pointf);
                float leftPadding = (float) getHeight() / 2 - 6f;
                // Keep the thumb inside the track
                if (centerDot >= (float) getWidth() - leftPadding - 6f) {
                    dx += (float) getWidth() - leftPadding - 6f - centerDot;
                }

                if (centerDot <= leftPadding + 6f) {
                    dx += leftPadding + 6f - centerDot;
                }

                // Pull the thumb onto a slot centre when it is close to one
                for (RectF rectF : stepRects) {
                    // Within 5 px of a slot centre, the thumb jumps onto it.
                    if (rectF.contains(centerDot, (float) getHeight() / 2) && Math.abs(rectF.centerX() - centerDot) <= 5f) {
                        dx += rectF.centerX() - centerDot;
                    }
                }

                currentMatrix.set(savedMatrix);
                currentMatrix.postTranslate(dx, 0.0F);
                RectF newThumb = new RectF(baseRect);
                currentMatrix.mapRect(newThumb);
                // This is the translation in steps: 150 px over stepWidth 50 gives 3. It is NaN
                // for 0/0, such as stepWidth 0 with no translation.
                float stepMatch = (newThumb.centerX() - baseRect.centerX()) / stepWidth;
                if (Float.isNaN(stepMatch)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }

                // The value is rounded to whole steps and scaled by 0.1. Applying rint to ten
                // times the value and dividing by 10 keeps one decimal, so 3 steps give 0.3.
                progressValue = (float)Math.rint((Math.round(stepMatch) * 0.1F) * 10.0F) / 10.0F;
                Function1<? super Float, Unit> listener = progressListener;
                if (listener != null) {
                    listener.invoke(progressValue);
                }
            }
        } else {
            float leftPadding = (float) getHeight() / 2 - 6f;

            // Square around the thumb in untranslated coordinates, then mapped to where the thumb
            // is drawn now.
            RectF checkDotMask = new RectF(this.thumbCenter.x - leftPadding, this.thumbCenter.y - leftPadding, this.thumbCenter.x + leftPadding, this.thumbCenter.y + leftPadding);
            currentMatrix.mapRect(checkDotMask);
            if (!checkDotMask.contains(event.getX(), event.getY())) {
                // Tap outside the thumb: move it to the tapped slot
                for (RectF rectF : stepRects) {
                    if (rectF.contains(event.getX(), event.getY())) {
                        currentMatrix.postTranslate(rectF.centerX() - checkDotMask.centerX(), 0.0F);
                    }
                }

                // checkDotMask already holds the old position, so mapping it again and subtracting
                // its centre leaves the new total translation for stepMatch.
                RectF newThumb = new RectF(checkDotMask);
                currentMatrix.mapRect(newThumb);
                float stepMatch = (newThumb.centerX() - checkDotMask.centerX()) / stepWidth;
                if (Float.isNaN(stepMatch)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }

                progressValue = (float)Math.rint((Math.round(stepMatch) * 0.1F) * 10.0F) / 10.0F;
                Function1<? super Float, Unit> listener = progressListener;
                if (listener != null) {
                    listener.invoke(progressValue);
                }

                // CLICK makes the following move events do nothing until the next down event.
                this.actionMode = ActionMode.CLICK;
            } else {
                this.downX = event.getX();
                event.getY();
                this.actionMode = ActionMode.MOVE;
                this.savedMatrix.set(currentMatrix);
            }
        }

        invalidate();
        return true;
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        progressPaint.setColor(ContextCompat.getColor(context, R.color.purple));
        borderPaint.setColor(ContextCompat.getColor(context, R.color.white_15));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(6.0F);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.black_15));
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.white));
    }
}
