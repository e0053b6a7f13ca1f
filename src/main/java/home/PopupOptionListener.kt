/*
 * The home settings popup's entries, picked by kind; each dismisses the popup after its action:
 * 0 the app's permission settings, 1 the premium paywall, 2 manage the subscription in Play,
 * 3 share the app, 4 feedback by e-mail.
 */
package home

import android.widget.PopupWindow
import app.util.AppHelpers

class PopupOptionListener(
    private val fragment: HomeFragment,
    private val popup: PopupWindow,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> AppHelpers.openAppSettings(fragment, fragment.photoPicker)
            1 -> fragment.openPremium()
            2 -> fragment.openSubscriptionPage()
            3 -> AppHelpers.shareApp(fragment)
            else -> AppHelpers.sendFeedbackEmail(fragment)
        }
        popup.dismiss()
        return Unit
    }
}
