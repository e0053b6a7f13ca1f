/*
 * Handles the two buttons of FeedbackSubmitDialog. Mode 0 only dismisses the dialog. Any other
 * mode dismisses it and then opens a system chooser to compose an email to the dialog's address,
 * with the app name as the subject and an empty body.
 */
package app.ui.listeners

import android.content.Intent
import android.net.Uri
import android.view.View

import com.caltabex.welnodor.R

class PopupClickListener(val dialog: FeedbackSubmitDialog, val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> dialog.dismiss()
            else -> {
                // Inside run, dismiss, getString and startActivity all resolve against the dialog
                // fragment, and email is the address it was given.
                dialog.run {
                    dismiss()
                    val emailList = arrayOf(email)
                    val emailSubject = getString(R.string.app_name)
                    val emailBody = ""

                    val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                        putExtra(Intent.EXTRA_EMAIL, emailList)
                        putExtra(Intent.EXTRA_SUBJECT, emailSubject)
                        putExtra(Intent.EXTRA_TEXT, emailBody)
                        // The selector's mailto data limits the chooser to apps that handle mailto
                        // links, while the extras set above stay on the outer intent. Uri.encode
                        // turns a subject such as "My App" into "My%20App", so the subject stays a
                        // valid query value.
                        selector = Intent(Intent.ACTION_SENDTO).apply {
                            data =
                                "mailto:$email?subject=${Uri.encode(emailSubject)}&body=${Uri.encode(
                                    emailBody
                                )}".run {
                                    Uri.parse(
                                        this
                                    )
                                }
                        }
                    }

                    startActivity(Intent.createChooser(emailIntent, "Send email"))
                }
            }
        }
    }
}
