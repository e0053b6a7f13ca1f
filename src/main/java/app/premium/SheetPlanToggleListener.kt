/*
 * Forwards a radio toggle to setPlanSelected. Kind 0 passes the checked state and any other kind
 * inverts it, so a yearly radio selects the opposite plan.
 */
package app.premium

import android.widget.CompoundButton

class SheetPlanToggleListener(private val sheet: PremiumFragment2, private val kind: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> sheet.setPlanSelected(isChecked)
            else -> sheet.setPlanSelected(!isChecked)
        }
    }
}
