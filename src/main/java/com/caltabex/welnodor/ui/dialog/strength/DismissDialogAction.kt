/*
 * Wraps dismissing a StrengthDialog as a no-argument function object for callbacks.
 */
package com.caltabex.welnodor.ui.dialog.strength

class DismissDialogAction(private val dialog: StrengthDialog) : () -> Unit {
    override fun invoke(): Unit {
        dialog.dismiss()
        return Unit
    }
}
