/*
 * Routes RatePopup button clicks by mode. Modes 0 and 1 both dismiss without rating. Any other
 * mode shows a RateAppSheet built from the host's activity and review manager, then dismisses the
 * host.
 */
package ui.feedback

import android.view.View

class DialogButtonListener(private val host: RatePopup, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> host.dismissWithoutRating()
            1 -> host.dismissWithoutRating()
            else -> {
                RateAppSheet(host.activity, host.reviewManager)
                    .show(host.parentFragmentManager, ContactFeedbackSheet::class.simpleName)
                host.dismiss()
            }
        }
    }
}
