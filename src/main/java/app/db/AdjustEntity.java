/*
 * Room table row holding one galleryId's nine integer adjustment settings, with toString, equals
 * and hashCode covering all ten fields.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;


import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public final class AdjustEntity {
    /**
     * Primary key, so inserting an existing galleryId replaces that row; the field is final and
     * cannot change after construction.
     */
    @PrimaryKey
    public final String galleryId;
    /**
     * The nine settings are mutable and are stored as integer columns with the same names.
     */
    public int exposure;
    public int contrast;
    public int saturation;
    public int shadow;
    public int warmth;
    public int tint;
    public int brightness;
    public int sharpen;
    public int highlight;

    /**
     * The no-argument form yields an empty id with every setting at 0.
     */
    public AdjustEntity() {
        this("", 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public AdjustEntity(String galleryId,
                        int exposure,
                        int contrast,
                        int saturation,
                        int shadow,
                        int warmth,
                        int tint,
                        int brightness,
                        int sharpen,
                        int highlight) {
        this.galleryId = galleryId;
        this.exposure = exposure;
        this.contrast = contrast;
        this.saturation = saturation;
        this.shadow = shadow;
        this.warmth = warmth;
        this.tint = tint;
        this.brightness = brightness;
        this.sharpen = sharpen;
        this.highlight = highlight;
    }

    /**
     * Prints every field in declaration order, e.g. AdjustEntity(galleryId=x, exposure=0, ...).
     */
    @Override
    public String toString() {
        return new StringBuilder("AdjustEntity(galleryId=")
                .append(galleryId).append(", exposure=").append(exposure)
                .append(", contrast=").append(contrast).append(", saturation=").append(saturation)
                .append(", shadow=").append(shadow).append(", warmth=").append(warmth)
                .append(", tint=").append(tint).append(", brightness=").append(brightness)
                .append(", sharpen=").append(sharpen).append(", highlight=").append(highlight).append(')').toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdjustEntity)) {
            return false;
        }
        AdjustEntity other = (AdjustEntity) o;
        // Ids are compared with null-safe equality, and then each setting must match exactly.
        if (!Intrinsics.areEqual(galleryId, other.galleryId)) {
            return false;
        }
        if (exposure != other.exposure) {
            return false;
        }
        if (contrast != other.contrast) {
            return false;
        }
        if (saturation != other.saturation) {
            return false;
        }
        if (shadow != other.shadow) {
            return false;
        }
        if (warmth != other.warmth) {
            return false;
        }
        if (tint != other.tint) {
            return false;
        }
        if (brightness != other.brightness) {
            return false;
        }
        if (sharpen != other.sharpen) {
            return false;
        }
        return highlight == other.highlight;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with the multiply-by-31 chain, wrapping on int
        // overflow; e.g. with id hash h, exposure 1 and the rest 0, the result is h*31^9 + 31^8.
        // It uses the same fields as equals, so equal rows hash alike.
        return ((((((((galleryId.hashCode() * 31 + exposure) * 31 + contrast) * 31 + saturation) * 31 + shadow) * 31
                + warmth) * 31 + tint) * 31 + brightness) * 31 + sharpen) * 31 + highlight;
    }
}
