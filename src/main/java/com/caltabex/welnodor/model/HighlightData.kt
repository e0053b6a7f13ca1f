/*
 * Holds one highlight image's shown flag, progress value and optional countdown timer.
 */
package com.caltabex.welnodor.model

import android.os.CountDownTimer

data class HighlightData(
    val image: String,
    var isShowed: Boolean = false,
    var progressValue: Int = 0,
    var countDownTimer: CountDownTimer? = null
)
