/*
 * Forwards a compound button's checked change to a handler picked by mode: mode 0 passes the state
 * to SubscriptionFragment.selectPlan, mode 1 passes it inverted, and any other mode hands target,
 * button and state to Chip.a.
 */
package app.subscription

import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import com.caltabex.welnodor.ui.subscriptions.SubscriptionFragment

class SubscriptionCheckListener(
    val target: Any,
    val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (mode) {
            // target is cast without a check, so a target whose type does not fit its mode throws
            // ClassCastException when the button toggles.
            0 -> (target as SubscriptionFragment).selectPlan(isChecked)
            // Opposite switch: passes the inverted state
            1 -> (target as SubscriptionFragment).selectPlan(!isChecked)
            else -> Chip.a(target as Chip, button, isChecked)
        }
    }
}
