/*
 * Routes taps on FeedbackPopupDialog's mood icons. Modes 0 and 1 open the email step through
 * openEmailDialog; any other mode shows RateAppDialog with the popup's activity and review
 * manager, then dismisses the popup.
 */
package app.ui.listeners

import android.view.View

class FeedbackPopupClickListener(val popup: FeedbackPopupDialog, val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 ->  popup.openEmailDialog()
            1 ->  popup.openEmailDialog()
            else -> {
                popup.run {
                    val theFragmentManager = parentFragmentManager
                    RateAppDialog(hostActivity, reviewManager).show(
                        theFragmentManager,
                        FeedbackSubmitDialog::class.simpleName
                    )
                    dismiss()
                }
            }
        }
    }
}
