/*
 * Listener whose callback discards every checked-state change of its button.
 */
package app.popup.save

import android.widget.CompoundButton

class NoOpCheckedChangeListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Intentionally ignores check changes
    }
}
