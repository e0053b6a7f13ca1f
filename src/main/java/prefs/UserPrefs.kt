/*
 * The splash's new-user check, read from the activity's private preferences: a user whose first
 * use of the app is not known yet (no usersInfo record has reached TIME_FIRST_USING).
 */
package prefs

import android.app.Activity
import common.AppUtils

fun Activity.isNewUser(): Boolean = AppUtils.getTimeFirstUsing(this) == 0L
