/*
 * Draws a horizontal ruler that the user drags sideways to pick an integer step, reported through
 * onRotateListener. drawRuler paints a center line and 50 ticks on each side through
 * rotationMatrix, which only ever holds a horizontal translation, then paints fixed edge fades and
 * a fixed indicator at the view center. setProgress and a drag both set that translation on one
 * scale of 30 px per step, so value i puts position i under the indicator, counting the leftmost
 * tick as 0 and the center line as 50. drawRuler also stores the outermost tick positions that
 * bound a drag, so the drag limits depend on a draw having run.
 */
package com.caltabex.welnodor.ui.custom;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.caltabex.welnodor.R;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.collections.ArraysKt;

public final class RotateBar extends FrameLayout {
    /**
     * Horizontal offset of the ruler; ticks are drawn through it and both setProgress and a drag
     * rewrite it.
     */
    public final Matrix rotationMatrix;
    /**
     * x of the finger at ACTION_DOWN; moves measure their offset from here.
     */
    public float touchStartX;
    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint centerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint leftShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint rightShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Overwritten while drawing: 3 for ordinary ticks and 5 for every tenth; it is 5 after the
     * loops and the indicator's x offset uses that value.
     */
    public float tickPaintWidth = 5.0f;
    public float midBarWidth = 5.0f;
    public float indicatorWidth = 8.0f;
    /**
     * Last step reported; the listener and haptic feedback fire only when a drag crosses into a
     * different step, and setProgress does not update it.
     */
    public int lastTickIndex;
    /**
     * rotationMatrix as it was at ACTION_DOWN; each move rebuilds the offset from it.
     */
    public Matrix startMatrix = new Matrix();
    public ActionType actionType = ActionType.NONE;
    public Function1<? super Integer, Unit> onRotateListener;
    /**
     * Unmapped x of the outermost left and right ticks, written by drawRuler as centerX - 1500 and
     * centerX + 1500 and read by the drag limits.
     */
    public float leftTickStart;
    public float rightTickStart;

    public RotateBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.rotationMatrix = new Matrix();
        Intrinsics.checkNotNullParameter(context, "context");
        this.tickPaint.setColor(Color.GRAY);
        this.tickPaint.setStrokeWidth(this.tickPaintWidth);
        this.tickPaint.setStrokeJoin(Paint.Join.ROUND);
        this.tickPaint.setStrokeCap(Paint.Cap.ROUND);
        this.centerLinePaint.setColor(ContextCompat.getColor(context, R.color.color_zero));
        this.centerLinePaint.setStrokeWidth(this.midBarWidth);
        this.centerLinePaint.setStrokeJoin(Paint.Join.ROUND);
        this.centerLinePaint.setStrokeCap(Paint.Cap.ROUND);
        this.indicatorPaint.setColor(ContextCompat.getColor(context, R.color.sub_yellow));
        this.indicatorPaint.setStrokeWidth(this.indicatorWidth);
        this.indicatorPaint.setStrokeJoin(Paint.Join.ROUND);
        this.indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        setHapticFeedbackEnabled(true);
    }

    /**
     * Heights are fractions of half the view height: 6/7 for the center line, 5/7 for every tenth
     * tick, 4/7 for the rest. Only the center line and ticks go through rotationMatrix; the fades
     * and indicator are drawn after restore so they stay fixed while the ruler slides.
     */
    public final void drawRuler(Canvas canvas) {
        canvas.save();
        canvas.setMatrix(this.rotationMatrix);
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        float longTickHeight = (centerY * 5) / 7;
        float mediumTickHeight = (centerY * 4) / 7;
        float centerLineHeight = (centerY * 6) / 7;
        canvas.drawLine(
                (getWidth() / 2.0f) - (this.midBarWidth / 2.0f),
                (getHeight() - centerLineHeight) / 2.0f,
                (getWidth() / 2.0f) - (this.midBarWidth / 2.0f),
                (getHeight() + centerLineHeight) / 2.0f,
                this.centerLinePaint
        );
        // 50 ticks on each side of the center, 30 px apart
        float tickSpacing = 30;
        this.leftTickStart = centerX - tickSpacing;
        // The i < 50 guard skips the last step, so after the loop leftTickStart holds the
        // outermost tick itself rather than one spacing beyond it.
        for (int i = 1; i <= 50; i++) {
            float tickHeight;
            if (i % 10 == 0) {
                tickHeight = longTickHeight;
                this.tickPaintWidth = 5.0f;
            } else {
                tickHeight = mediumTickHeight;
                this.tickPaintWidth = 3;
            }
            this.tickPaint.setStrokeWidth(this.tickPaintWidth);
            canvas.drawLine(
                    this.leftTickStart - (this.tickPaintWidth / 2.0f),
                    (getHeight() - tickHeight) / 2.0f,
                    this.leftTickStart - (this.tickPaintWidth / 2.0f),
                    (getHeight() + tickHeight) / 2.0f,
                    this.tickPaint
            );
            if (i < 50) {
                this.leftTickStart -= tickSpacing;
            }
        }
        this.rightTickStart = centerX + tickSpacing;
        for (int i2 = 1; i2 <= 50; i2++) {
            float tickHeight2;
            if (i2 % 10 == 0) {
                tickHeight2 = longTickHeight;
                this.tickPaintWidth = 5.0f;
            } else {
                tickHeight2 = mediumTickHeight;
                this.tickPaintWidth = 3;
            }
            this.tickPaint.setStrokeWidth(this.tickPaintWidth);
            canvas.drawLine(
                    this.rightTickStart - (this.tickPaintWidth / 2.0f),
                    (getHeight() - tickHeight2) / 2.0f,
                    this.rightTickStart - (this.tickPaintWidth / 2.0f),
                    (getHeight() + tickHeight2) / 2.0f,
                    this.tickPaint
            );
            if (i2 < 50) {
                this.rightTickStart += tickSpacing;
            }
        }
        canvas.restore();
        // Fades cover the outer quarters; their gradients are built in onSizeChanged.
        canvas.drawRect(new RectF(0.0f, 0.0f, getWidth() / 4.0f, getHeight()), this.leftShadowPaint);
        canvas.drawRect(new RectF((getWidth() * 3) / 4.0f, 0.0f, getWidth(), getHeight()), this.rightShadowPaint);
        // Indicator spans half the view height, centered vertically.
        canvas.drawLine(
                (getWidth() / 2.0f) - (this.tickPaintWidth / 2.0f),
                (getHeight() - centerY) / 2.0f,
                (getWidth() / 2.0f) - (this.tickPaintWidth / 2.0f),
                (getHeight() + centerY) / 2.0f,
                this.indicatorPaint
        );
    }

    /**
     * Casts away the wildcard so callers get a plain Function1<Integer, Unit>.
     */
    @SuppressWarnings("unchecked")
    public final Function1<Integer, Unit> getOnRotateListener() {
        return (Function1<Integer, Unit>) this.onRotateListener;
    }

    /**
     * Gradients run from the background color at each outer edge to fully transparent 0 at the
     * quarter line, so they depend on the width and are rebuilt whenever the size changes.
     */
    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        int colorWhite = ContextCompat.getColor(getContext(), R.color.background);
        LinearGradient leftShadowGradient = new LinearGradient(
                0.0f,
                0.0f,
                getWidth() / 4.0f,
                0.0f,
                colorWhite,
                0,
                Shader.TileMode.CLAMP
        );
        this.leftShadowPaint.setShader(leftShadowGradient);
        LinearGradient rightShadowGradient = new LinearGradient(
                (getWidth() * 3) / 4.0f,
                0.0f,
                getWidth(),
                0.0f,
                0,
                colorWhite,
                Shader.TileMode.CLAMP
        );
        this.rightShadowPaint.setShader(rightShadowGradient);
    }

    public final void setOnRotateListener(Function1<? super Integer, Unit> callback) {
        this.onRotateListener = callback;
    }

    /**
     * Sets the absolute offset (50 - i) * 30 px: i = 50 leaves the center line under the
     * indicator, i = 0 shifts by +1500 to bring the leftmost tick there and i = 100 the rightmost.
     * i is not clamped, and neither lastTickIndex nor the listener is touched.
     */
    public final void setProgress(int i) {
        this.rotationMatrix.reset();
        this.rotationMatrix.postTranslate(((float) (50 - i)) * 30.0f, 0.0F);
        invalidate();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Children draw first and the ruler on top; drawing exceptions are printed rather than
        // thrown.
        super.dispatchDraw(canvas);
        try {
            drawRuler(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        // ACTION_DOWN, MOVE, UP and CANCEL are consumed here and never reach super, so child views
        // do not receive them; every other action gets FrameLayout's default dispatch.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = motionEvent.getX();
                motionEvent.getY();
                startMatrix.set(rotationMatrix);
                actionType = ActionType.DRAG;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                actionType = ActionType.NONE;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                actionType = ActionType.NONE;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                return super.dispatchTouchEvent(motionEvent);
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_OUTSIDE:
            default:
                return super.dispatchTouchEvent(motionEvent);
            case MotionEvent.ACTION_MOVE:
                // Total offset since ACTION_DOWN; the ruler moves only during a drag that
                // ACTION_DOWN started.
                float deltaX = motionEvent.getX() - touchStartX;
                if (actionType == ActionType.DRAG) {
                    Matrix tempMatrix = new Matrix(startMatrix);
                    RectF originalBounds = new RectF(0.0F, 0.0F, getWidth(), getHeight());
                    tempMatrix.mapRect(originalBounds);
                    tempMatrix.postTranslate(deltaX, 0.0F);
                    RectF translatedBounds2 = new RectF(0.0F, 0.0F, getWidth(), getHeight());
                    tempMatrix.mapRect(translatedBounds2);
                    // Outermost tick positions as they would be after the raw offset.
                    float[] leftTickCoordinates = new float[]{leftTickStart, 0.0F};
                    tempMatrix.mapPoints(leftTickCoordinates);
                    float[] rightTickCoordinates = new float[]{rightTickStart, 0.0F};
                    tempMatrix.mapPoints(rightTickCoordinates);
                    float translatedLeftX = ArraysKt.first(leftTickCoordinates);

                    // Keep the outermost ticks from passing the center indicator
                    if (translatedLeftX >= getWidth() / 2.0F) {
                        // Reduces the offset so the leftmost tick stops exactly under the
                        // indicator; with center 500 and the tick mapped to 520, deltaX drops by
                        // 20.
                        deltaX += getWidth() / 2.0F - ArraysKt.first(leftTickCoordinates);
                    }
                    float translatedRightX = ArraysKt.first(rightTickCoordinates);
                    // Mirror limit for the rightmost tick, adding a positive correction so it
                    // stops at the center.
                    if (translatedRightX <= getWidth() / 2.0F) {
                        deltaX += getWidth() / 2.0F - ArraysKt.first(rightTickCoordinates);
                    }
                    int tickSpacing = 30;
                    rotationMatrix.set(startMatrix);
                    rotationMatrix.postTranslate(deltaX, 0.0F);
                    float[] centerTickCoordinates = new float[]{leftTickStart, 0.0F};
                    rotationMatrix.mapPoints(centerTickCoordinates);
                    // Steps from the leftmost tick to the indicator: with center 500 and the
                    // leftmost tick mapped to 455 this is 1.5, truncated to 1. After clamping it
                    // runs from 0 to 100, the same scale setProgress takes.
                    float rotationValue = (getWidth() / 2.0F - ArraysKt.first(centerTickCoordinates)) / tickSpacing;
                    int newTickIndex = (int) rotationValue;
                    if (lastTickIndex != newTickIndex) {
                        lastTickIndex = newTickIndex;
                        // Ignoring the global setting makes each tick felt even when system
                        // haptics are off.
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                        // The listener is optional and receives the new step index.
                        Function1<? super Integer, Unit> listener = onRotateListener;
                        if (listener != null) {
                            listener.invoke(lastTickIndex);
                        }
                    }
                }
                invalidate();
                return true;
        }
    }
}
