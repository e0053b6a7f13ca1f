/*
 * Enumerates touch gesture modes: none, drag, or two-finger zoom.
 */
package com.caltabex.welnodor.utils;

public enum ActionMode {
    NONE,
    DRAG,
    ZOOM_WITH_TWO_FINGER
}
