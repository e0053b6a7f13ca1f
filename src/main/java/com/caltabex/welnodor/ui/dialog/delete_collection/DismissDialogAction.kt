/*
 * Closes the confirm-delete dialog without invoking its callback.
 */
package com.caltabex.welnodor.ui.dialog.delete_collection

internal class DismissDialogAction constructor(
    val dialog: ConfirmDeleteCollectionDialog
): () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }

}
