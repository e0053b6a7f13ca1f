/*
 * Lists the nine adjustment kinds in fixed order; the entries object is built once at class
 * initialization and then reused.
 */
package com.caltabex.welnodor.model;

import cj.a_2;

import common.FirstRunFlags;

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

    private static final a_2 $ENTRIES = FirstRunFlags.entriesOf(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
