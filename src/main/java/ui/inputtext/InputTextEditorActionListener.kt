/*
 * Handles the keyboard Done action for a TextInputBottomSheet: passes the field's text to
 * onTextSubmitted if set, hides the keyboard, then dismisses the sheet.
 */
package ui.inputtext

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import viewutil.hideKeyboard

class InputTextEditorActionListener(
    val dialog: TextInputBottomSheet,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            dialog.onTextSubmitted?.invoke((dialog.binding.context as EditText).text.toString())
            dialog.hideKeyboard()
            dialog.dismiss()
        }
        // Returns false even after Done, so the event is not reported as consumed.
        return false
    }
}
