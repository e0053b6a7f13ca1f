/*
 * Click handler for the report dialog. Kind 0 only calls f0(false, false) on the fragment. Any
 * other kind first passes the submitted title and message strings to p1_2.j, then passes that
 * result to l0 with r() and "a" before making the same f0 call.
 */
package ui.report

import androidx.datastore.preferences.protobuf.p1_2
import com.caltabex.welnodor.R
import functions.Producer
import app.util3.UnitValue

class ReportSubmitAction(
    val fragment: ReportDialogFragment,
    val kind: Int
) : Producer {
    override fun invoke(): kotlin.Any {
        val dialogFragment = fragment
        when (kind) {
            0 -> {
                dialogFragment.f0(false, false)
                return UnitValue.INSTANCE
            }
            else -> {
                val title = dialogFragment.getString(R.string.txt_report_submitted)
                val message = dialogFragment.getString(R.string.msg_report_submitted)

                p1_2.j(title, message).l0(dialogFragment.r(), "a")

                dialogFragment.f0(false, false)
                return UnitValue.INSTANCE
            }
        }
    }
}
