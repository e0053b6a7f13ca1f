/*
 * An immutable set of watermark drawing settings. For each property, the constructor picks either
 * a fixed default or the given argument according to a bit in defaultsMask. The no-argument
 * constructor passes every bit set. equals, hashCode and toString compare, hash and print all
 * eight fields in the style of a data class.
 */
package app.ui;

import android.graphics.Typeface;

import com.caltabex.welnodor.utils.Corner;

import support.Intrinsics;
import support.StringBuilderFactory;

public final class WatermarkOptions {
    public final Corner corner;
    public final float textSizeToWidthRatio;
    public final float paddingToWidthRatio;
    public final int textColor;
    public final Integer shadowColor;
    public final Typeface typeface;
    public final int backgroundColor;
    public final boolean isWithoutWatermark;

    public WatermarkOptions(Corner corner, Typeface typeface, int backgroundColor, boolean isWithoutWatermark,
                            int defaultsMask) {
        // A set bit in defaultsMask selects the default value of the matching property.
        if ((defaultsMask & 1) != 0) {
            // Bit 1 replaces the given corner; without it the corner must be non-null or the check
            // below throws, which also keeps hashCode from meeting a null corner.
            corner = Corner.BOTTOM_RIGHT;
        }
        // Shadow, text ratio, padding ratio and text color take no argument: a clear bit leaves
        // them at null or zero rather than at a caller's value.
        Integer shadow = (defaultsMask & 16) != 0 ? Integer.valueOf(-16777216) : null;
        Intrinsics.checkNotNullParameter(corner, "corner");
        float textRatio = (defaultsMask & 2) != 0 ? 0.0325f : 0.0f;
        float paddingRatio = (defaultsMask & 4) != 0 ? 0.04f : 0.0f;
        int color = (defaultsMask & 8) != 0 ? -1 : 0;
        // For typeface, background and the no-watermark flag the pattern flips: a set bit forces
        // the default and a clear bit keeps the argument.
        Typeface face = ((defaultsMask & 32) != 0 ? null : typeface);
        int background = (defaultsMask & 64) != 0 ? -7829368 : backgroundColor;
        boolean withoutWatermark = (defaultsMask & 128) != 0 ? false : isWithoutWatermark;

        this.corner = corner;
        this.textSizeToWidthRatio = textRatio;
        this.paddingToWidthRatio = paddingRatio;
        this.textColor = color;
        this.shadowColor = shadow;
        this.typeface = face;
        this.backgroundColor = background;
        this.isWithoutWatermark = withoutWatermark;
    }

    @Override
    public final String toString() {
        StringBuilder builder = StringBuilderFactory.create("WatermarkOptions(corner=");
        builder.append(corner);
        builder.append(", textSizeToWidthRatio=");
        builder.append(textSizeToWidthRatio);
        builder.append(", paddingToWidthRatio=");
        builder.append(paddingToWidthRatio);
        builder.append(", textColor=");
        builder.append(textColor);
        builder.append(", shadowColor=");
        builder.append(shadowColor);
        builder.append(", typeface=");
        builder.append(typeface);
        builder.append(", backgroundColor=");
        builder.append(backgroundColor);
        builder.append(", isWithoutWatermark=");
        builder.append(isWithoutWatermark);
        builder.append(')');
        return builder.toString();
    }

    public WatermarkOptions() {
        // 255 sets bits 1 through 128, so every property takes its default: corner BOTTOM_RIGHT,
        // text ratio 0.0325, padding ratio 0.04, a null typeface and isWithoutWatermark false.
        this(null, null, 0, false, 255);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WatermarkOptions)) return false;
        WatermarkOptions otherOptions = (WatermarkOptions) other;

        if (corner != otherOptions.corner) return false;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches the floatToIntBits values used in hashCode.
        if (Float.compare(textSizeToWidthRatio, otherOptions.textSizeToWidthRatio) != 0) return false;
        if (Float.compare(paddingToWidthRatio, otherOptions.paddingToWidthRatio) != 0) return false;
        if (textColor != otherOptions.textColor) return false;
        if (!Intrinsics.areEqual(shadowColor, otherOptions.shadowColor)) return false;
        if (!Intrinsics.areEqual(typeface, otherOptions.typeface)) return false;
        if (backgroundColor != otherOptions.backgroundColor) return false;
        return isWithoutWatermark == otherOptions.isWithoutWatermark;
    }

    @Override
    public final int hashCode() {
        int result = corner.hashCode();
        result = result * 31 + Float.floatToIntBits(textSizeToWidthRatio);
        result = result * 31 + Float.floatToIntBits(paddingToWidthRatio);
        result = result * 31 + textColor;
        result = result * 31 + (shadowColor == null ? 0 : shadowColor.hashCode());
        result = result * 31 + (typeface != null ? typeface.hashCode() : 0);
        result = result * 31 + backgroundColor;

        boolean flag = isWithoutWatermark;
        return result * 31 + (flag ? 1 : 0);
    }
}
