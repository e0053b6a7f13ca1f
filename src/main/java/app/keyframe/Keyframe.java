/*
 * Holds one animation keyframe: start and end values, an optional interpolator, and a frame range.
 * getStartProgress and getEndProgress turn the frame range into fractions of the composition's
 * length. Each fraction is computed once and cached in the linear progress fields. A keyframe
 * built from a single value has no composition and always spans the whole range, 0 to 1.
 */
package app.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

/**
 * Keyframe between startFrame and endFrame; progress values are fractions computed from
 * the composition's start frame k and end frame l. Values may be null.
 */
public class Keyframe<T> {
    public final float startFrame;
    @Nullable
    public final com.airbnb.lottie.LottieComposition composition;
    @Nullable
    public final T startValue;
    /**
     * Not final, unlike startValue, so the end value can be replaced after construction.
     */
    @Nullable
    public T endValue;
    @Nullable
    public final Interpolator interpolator;
    public float startFloat = -3987645.8f;
    public float endFloat = -3987645.8f;
    public int startInt = 784923401;
    public int endInt = 784923401;
    /**
     * Float.MIN_VALUE is the smallest positive float and serves as the "not yet computed" marker
     * for both progress caches.
     */
    public float linearStartProgress = Float.MIN_VALUE;
    public float linearEndProgress = Float.MIN_VALUE;
    public PointF startPoint = null;
    public PointF endPoint = null;
    @Nullable
    public Float endFrame;

    public Keyframe(com.airbnb.lottie.LottieComposition composition,
                    @Nullable T startValue,
                    @Nullable T endValue,
                    @Nullable Interpolator interpolator,
                    float startFrame,
                    @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Static keyframe: the same value at both ends and no interpolator. The null composition makes
     * the progress getters return 0 and 1 directly.
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public final boolean isLinear() {
        return interpolator == null;
    }

    /**
     * Worked example: composition frames 0 to 60, startFrame 15, endFrame 45. Start progress is
     * 15/60 = 0.25, the delta is 30/60 = 0.5, so end progress is 0.75.
     */
    public final float getEndProgress() {
        if (this.composition == null) {
            return 1f;
        } else if (this.linearEndProgress == Float.MIN_VALUE) {
            // A missing end frame means the keyframe runs to the end, so progress 1.
            if (this.endFrame == null) {
                this.linearEndProgress = 1f;
            } else {
                final float startProgress = getStartProgress();
                final float frameDelta = this.endFrame - this.startFrame;
                final float progressDelta = frameDelta / (this.composition.getEndFrame() - this.composition.getStartFrame());
                this.linearEndProgress = startProgress + progressDelta;
            }
        }

        return this.linearEndProgress;
    }

    /**
     * Works out where startFrame falls within the composition's frame span and caches the result.
     * Example: composition frames 10 to 110 with startFrame 35 gives 25/100 = 0.25.
     */
    public final float getStartProgress() {
        if (this.composition == null) {
            return 0f;
        } else if (this.linearStartProgress == Float.MIN_VALUE) {
            this.linearStartProgress = (this.startFrame - this.composition.getStartFrame()) /
                    (this.composition.getEndFrame() - this.composition.getStartFrame());
        }

        return this.linearStartProgress;
    }

    @Override
    public final String toString() {
        return "Keyframe{" + "startValue=" + this.startValue + ", endValue="
                + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + '}';
    }
}
