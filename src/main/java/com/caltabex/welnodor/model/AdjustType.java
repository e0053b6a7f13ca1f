/*
 * Lists the nine adjustment kinds in fixed order; the entries object is built once at class
 * initialization and then reused.
 */
package com.caltabex.welnodor.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AdjustType {
    EXPOSURE,
    CONTRAST,
    TINT,
    WARMTH,
    BRIGHTNESS,
    SHARPEN,
    SHADOW,
    SATURATION,
    HIGHLIGHT;

    private static final EnumEntries<AdjustType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AdjustType> getEntries() {
        return $ENTRIES;
    }
}
