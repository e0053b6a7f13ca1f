/*
 * Opens the popup as a dropdown under binding.frameLayout, shifted 10 pixels down with no
 * horizontal offset and centered by gravity.
 */
package com.caltabex.welnodor.ui.result

import android.view.Gravity
import android.widget.PopupWindow

class ResultFragmentPopupMode3(
    private val window: PopupWindow,
    private val fragment: ResultFragment
) : Function0<Unit> {
    override fun invoke() {
        window.showAsDropDown(
            fragment.binding.frameLayout,
            0,
            10,
            Gravity.CENTER
        )
    }
}
