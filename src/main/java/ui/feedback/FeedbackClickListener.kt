/*
 * Handles the feedback sheet's buttons by mode. Mode 0 only dismisses. Any other mode dismisses
 * and opens a chooser to compose an email to the sheet's address, with the app name as the
 * subject.
 */
package ui.feedback

import android.content.Intent
import android.net.Uri
import android.view.View
import com.caltabex.welnodor.R

class FeedbackClickListener(private val dialog: ContactFeedbackSheet, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> dialog.dismiss()
            else -> {
                dialog.dismiss()
                val emailAddress = dialog.email
                val subject = dialog.getString(R.string.app_name)
                val body = ""
                val encodedSubject = Uri.encode(subject)
                val encodedBody = Uri.encode(body)
                // The subject is percent-encoded so spaces or symbols in the app name cannot break
                // the mailto query; "My App" becomes subject=My%20App.
                val uriText = "mailto:$emailAddress?subject=$encodedSubject&body=$encodedBody"

                val selectorIntent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse(uriText)
                }

                val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                    putExtra(Intent.EXTRA_TEXT, body)
                    // The selector limits matching apps to those that handle the mailto data,
                    // while the extras prefill the address, subject and body in the app that is
                    // chosen.
                    selector = selectorIntent
                }

                dialog.startActivity(Intent.createChooser(emailIntent, "Send email"))
            }
        }
    }
}
