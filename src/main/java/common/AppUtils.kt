/*
 * Reads of the times the app keeps in the activity's private preferences: the free-credit refill
 * deadline (TIME_REFILL, ms) and the first use of the app (TIME_FIRST_USING, seconds, from the
 * usersInfo record).
 */
package common

import android.app.Activity
import android.content.Context

object AppUtils {
    /** When the free credits refill (epoch ms), or 0 when no refill is due. */
    @JvmStatic
    fun getRefillTime(activity: Activity): Long =
        activity.getPreferences(Context.MODE_PRIVATE).getLong("TIME_REFILL", 0L)

    /** When the app was first used (epoch seconds), or 0 when not known yet. */
    @JvmStatic
    fun getTimeFirstUsing(activity: Activity): Long =
        activity.getPreferences(Context.MODE_PRIVATE).getLong("TIME_FIRST_USING", 0L)
}
