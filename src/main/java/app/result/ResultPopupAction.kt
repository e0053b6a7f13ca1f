/*
 * Drives the result-type popup: codes 0 to 2 set resultType to RESULT, VIDEO or BEFORE_AFTER,
 * refresh the mode label and close the popup, while any other code opens it below
 * layoutResultType.
 */
package app.result

import android.view.Gravity
import android.widget.PopupWindow
import com.caltabex.welnodor.ui.result.ResultFragment
import com.caltabex.welnodor.ui.result.ResultType

class ResultPopupAction(
    private val fragment: ResultFragment, private val popup: PopupWindow, private val action: Int
) : () -> Unit {

    /**
     * Parameters come in swapped order and always build the opener, code 3.
     */
    constructor(popup: PopupWindow, fragment: ResultFragment) : this(fragment, popup, 3)

    override fun invoke() {
        when (action) {
            0 -> {
                fragment.resultType = ResultType.RESULT
                fragment.updateModeText()
                popup.dismiss()
            }

            1 -> {
                fragment.resultType = ResultType.VIDEO
                fragment.updateModeText()
                popup.dismiss()
            }

            2 -> {
                fragment.resultType = ResultType.BEFORE_AFTER
                fragment.updateModeText()
                popup.dismiss()
            }

            else -> {
                popup.showAsDropDown(
                    fragment.binding.layoutResultType, 0, 10, Gravity.CENTER
                )
            }
        }
    }
}
