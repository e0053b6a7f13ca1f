/*
 * Switches the result view to BEFORE_AFTER mode, refreshes the display for it, and closes the
 * popup.
 */
package com.caltabex.welnodor.ui.result

import android.widget.PopupWindow

class ResultFragmentPopupMode23(
    private val fragment: ResultFragment,
    private val window: PopupWindow
) : Function0<Unit> {
    override fun invoke() {
        fragment.resultType = ResultType.BEFORE_AFTER
        fragment.updateResultType()
        window.dismiss()
    }
}
