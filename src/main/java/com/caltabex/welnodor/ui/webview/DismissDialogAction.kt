/*
 * A no-argument function that dismisses the given WebViewFragment when invoked.
 */
package com.caltabex.welnodor.ui.webview

class DismissDialogAction(
    val dialog: WebViewFragment,
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
