/*
 * Runs the dialog's callback, if any, with Unit before dismissing the dialog.
 */
package com.caltabex.welnodor.ui.dialog.delete_collection

internal class ConfirmDeleteAction constructor(
    val dialog: ConfirmDeleteCollectionDialog
): () -> Unit {
    override fun invoke() {
        dialog.callback?.invoke(Unit)
        dialog.dismiss()
    }
}
