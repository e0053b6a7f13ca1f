/*
 * Touch states of CustomSeekBar: tap handled, thumb being dragged, or idle.
 */
package com.caltabex.welnodor.ui.custom;

public enum ActionMode {
    CLICK, MOVE, NONE
}
