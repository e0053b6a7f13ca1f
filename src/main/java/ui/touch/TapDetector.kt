package ui.touch

/**
 * Tells a double tap from single taps: ResultTouchListener keeps hasRecentTap true for 300 ms after
 * each tap and calls handleTap on every tap, which runs onDoubleTap when one came just before.
 */
class TapDetector(var onDoubleTap: (() -> Unit)? = null) {
    var lastTapTime = 0L
    var hasRecentTap = false

    fun handleTap() {
        if (hasRecentTap) onDoubleTap?.invoke()
    }
}
