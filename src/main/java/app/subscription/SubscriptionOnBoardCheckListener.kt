/*
 * Forwards a switch's checked change to SubscriptionOnBoardFragment.setPlanSelected: mode 0 passes
 * the state unchanged and any other mode passes it inverted, so checking a mode-1 switch calls
 * setPlanSelected(false).
 */
package app.subscription

import android.widget.CompoundButton
import com.caltabex.welnodor.ui.subscriptions.SubscriptionOnBoardFragment

class SubscriptionOnBoardCheckListener(
    val fragment: SubscriptionOnBoardFragment,
    val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> fragment.setPlanSelected(isChecked)
            // Opposite switch: passes the inverted state
            else -> fragment.setPlanSelected(!isChecked)
        }
    }
}
