/*
 * Three constants, NONE, ZOOM_ORIGINAL and ZOOM_RESULT, with ordinals 0, 1, 2.
 */
package com.caltabex.welnodor.ui.result;

public enum ModeZoom {
    NONE,
    ZOOM_ORIGINAL,
    ZOOM_RESULT;
}
