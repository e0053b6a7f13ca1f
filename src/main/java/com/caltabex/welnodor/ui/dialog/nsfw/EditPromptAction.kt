/*
 * Runs the dialog's optional onEditPrompt handler, then dismisses the dialog.
 */
package com.caltabex.welnodor.ui.dialog.nsfw

internal class EditPromptAction constructor(
    val dialog: GenerateNSFWDialog
): () -> Unit {
    override fun invoke() {
        dialog.onEditPrompt?.invoke()
        dialog.dismiss()
    }

}
