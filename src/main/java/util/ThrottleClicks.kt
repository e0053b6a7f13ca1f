package util

import android.view.View
import app.util.AppHelpers

/** A click listener that ignores repeated taps, as AppHelpers.setClickAction does. */
fun View.throttleClicks(action: () -> Unit) {
    AppHelpers.setClickAction(this) { action() }
}
