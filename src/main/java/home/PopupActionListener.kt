/*
 * The settings popup's terms entry (kind 0 on the home screen, 1 on the create screen): dismisses
 * the popup and opens the terms of service in the in-app web sheet.
 */
package home

import android.os.Bundle
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.webview.WebViewFragment

class PopupActionListener(
    private val fragment: Fragment,
    private val popup: PopupWindow,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        popup.dismiss()
        WebViewFragment().apply {
            arguments = Bundle().apply {
                putString("URL_STRING", TERMS_URL)
                putString("TITLE", fragment.getString(R.string.txt_terms_of_service))
            }
        }.show(fragment.childFragmentManager, WebViewFragment::class.java.simpleName)
        return Unit
    }

    companion object {
        const val TERMS_URL = "https://app.example/terms"
    }
}
