/*
 * Switches the result view to VIDEO mode, refreshes the display for it, and closes the popup.
 */
package com.caltabex.welnodor.ui.result

import android.widget.PopupWindow

class ResultFragmentPopupMode22(
    private val fragment: ResultFragment,
    private val window: PopupWindow
) : Function0<Unit> {
    override fun invoke() {
        fragment.resultType = ResultType.VIDEO
        fragment.updateResultType()
        window.dismiss()
    }
}
