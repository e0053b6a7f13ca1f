/*
 * Runs the dialog's optional onTryAgain handler, then dismisses the dialog.
 */
package com.caltabex.welnodor.ui.dialog.nsfw

internal class TryAgainAction constructor(
    val dialog: GenerateNSFWDialog
): () -> Unit {
    override fun invoke() {
        dialog.onTryAgain?.invoke()
        dialog.dismiss()
    }

}
