/*
 * Enumerates the four corners of a rectangle.
 */
package com.caltabex.welnodor.utils;

public enum Corner {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
