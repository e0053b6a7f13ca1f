/*
 * Click handler for the report dialog. Kind 0 only dismisses the fragment. Any
 * other kind first shows a MessageDialogFragment with the submitted title and message, then
 * dismisses the same way.
 */
package ui.report

import androidx.core.os.bundleOf
import app.dialog.MessageDialogFragment
import com.caltabex.welnodor.R

class ReportSubmitAction(
    val fragment: ReportDialogFragment,
    val kind: Int
) : () -> Any {
    override fun invoke(): kotlin.Any {
        val dialogFragment = fragment
        when (kind) {
            0 -> {
                dialogFragment.dismiss()
                return Unit
            }
            else -> {
                val title = dialogFragment.getString(R.string.txt_report_submitted)
                val message = dialogFragment.getString(R.string.msg_report_submitted)

                MessageDialogFragment().apply {
                    arguments = bundleOf("DIALOG_TITLE" to title, "DIALOG_MESSAGE" to message)
                }.show(dialogFragment.parentFragmentManager, "a")

                dialogFragment.dismiss()
                return Unit
            }
        }
    }
}
