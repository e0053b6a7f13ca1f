/*
 * Two constants naming an action kind: none or drag.
 */
package com.caltabex.welnodor.ui.custom;

public enum ActionType {
    NONE, DRAG
}
