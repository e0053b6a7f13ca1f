/*
 * Three constants, IMPORT_NEW_PHOTO, TRY_AGAIN and NONE, with ordinals 0, 1, 2.
 */
package com.caltabex.welnodor.ui.result;

public enum ActionPick {
    IMPORT_NEW_PHOTO,
    TRY_AGAIN,
    NONE;
}
