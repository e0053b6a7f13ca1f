/*
 * Consumes back presses and does nothing; it starts enabled.
 */
package com.caltabex.welnodor.ui.result

import androidx.activity.OnBackPressedCallback

/**
 * Disable back press
 * */
class BackPressCallback : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {

    }
}
