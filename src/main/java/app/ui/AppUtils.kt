/*
 * View helpers that the screens reach as app.ui.AppUtilsKt. A debounced click listener is a
 * ThrottledClickListener, which shares one timestamp (lastClickTime) across every view.
 */
@file:JvmName("AppUtilsKt")

package app.ui

import android.content.Context
import android.view.View

/** When the last accepted debounced click finished (elapsedRealtime, ms). */
@JvmField
var lastClickTime = 0L

/** Runs action on a click, ignoring clicks within 400 ms of the last accepted one. */
fun View.setDebouncedClickListener(action: () -> Unit) {
    setOnClickListener(ThrottledClickListener(400, action))
}

/** Runs action on every click (the picker's album and photo cells). */
fun View.setOnClick(action: () -> Unit) {
    setOnClickListener { action() }
}

/** A smallest width of 600 dp or more counts as a tablet. */
fun Context.isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600
