/*
 * Enables the submit view at full opacity once a reason is checked, and disables and dims it to
 * 0.4 when RadioGroup reports -1 for a cleared selection.
 */
package ui.report

import android.widget.RadioGroup
import binding.ReportDialogBinding

class RadioChangeListener(
    val binding: ReportDialogBinding
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val enabled = checkedId != -1
        binding.submitView.isEnabled = enabled
        binding.submitView.alpha = if (enabled) 1f else 0.4f
    }
}
