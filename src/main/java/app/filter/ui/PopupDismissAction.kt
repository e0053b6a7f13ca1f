/*
 * Turns one action of the result screen's mode popup into a no-argument function. The type code
 * fixed at construction picks what a call does.
 */
package app.filter.ui

import android.view.Gravity
import android.widget.PopupWindow

class PopupDismissAction(
    val fragment: ResultFragment,
    val popup: PopupWindow,
    val type: Int
) : () -> Unit {

    /**
     * The two-argument constructor fixes type 3. That falls to the else branch, so this form of
     * the action opens the popup below the mode selector.
     */
    constructor(popup: PopupWindow, fragment: ResultFragment) : this(fragment, popup, 3)

    // Types 0..2 pick a comparison mode, any other type shows the popup
    override fun invoke() {
        when (type) {
            0 -> {
                fragment.mode = ImageComparisonMode.RESULT
                fragment.refreshModeUi()
                popup.dismiss()
            }
            1 -> {
                fragment.mode = ImageComparisonMode.VIDEO
                fragment.refreshModeUi()
                popup.dismiss()
            }
            2 -> {
                fragment.mode = ImageComparisonMode.BEFORE_AFTER
                fragment.refreshModeUi()
                popup.dismiss()
            }
            else -> {
                // The popup is anchored to btnChangeMode with no horizontal shift and 10 pixels
                // downward.
                popup.showAsDropDown(fragment.binding!!.btnChangeMode, 0, 10, Gravity.CENTER)
            }
        }
    }
}
