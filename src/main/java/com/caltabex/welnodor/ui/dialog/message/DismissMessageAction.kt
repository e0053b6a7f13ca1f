/*
 * Closes the message dialog when invoked and does nothing else.
 */
package com.caltabex.welnodor.ui.dialog.message

internal class DismissMessageAction constructor(
    val dialog: MessageDialog
): () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }

}
