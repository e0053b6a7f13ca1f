/*
 * Handles a tap on a popup window's own root, outside any of its options: the popup is dismissed.
 * The create screen's settings popup sets it on its root with mode 3.
 */
package app.generate

import android.view.View
import android.widget.PopupWindow

class PopupClickListener(val popup: PopupWindow, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        popup.dismiss()
    }
}
