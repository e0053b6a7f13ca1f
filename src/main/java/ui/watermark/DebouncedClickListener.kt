/*
 * Ignores a click that comes within 400 ms of the last accepted one, and the timestamp in
 * ImageUtils.lastClickTime is shared by every instance.
 */
package ui.watermark

import android.os.SystemClock
import android.view.View
import app.imageutil.ImageUtils

class DebouncedClickListener(val action: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - ImageUtils.lastClickTime < 400) {
            return
        }
        action()
        // The window starts when the action finishes: a 100 ms action begun at t=1000 blocks
        // clicks until t=1500.
        ImageUtils.lastClickTime = SystemClock.elapsedRealtime()
    }
}
