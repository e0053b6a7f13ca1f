/*
 * Submits the prompt text when the keyboard's Done action fires, then hides the keyboard and
 * dismisses the owning dialog.
 */
package textinput

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class TextInputEditorActionListener(private val dialog: TextInputDialog) :
        TextView.OnEditorActionListener {
    override fun onEditorAction(tv: TextView?, actionId: Int, ev: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            dialog.onSubmit?.invoke(dialog.binding.inputField.text.toString())
            dialog.hideKeyboard()
            dialog.dismiss()
        }

        // Returning false leaves the event unconsumed, so the text view still runs its default
        // handling.
        return false
    }

}
