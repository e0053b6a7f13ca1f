/*
 * Serves two popup events through one class, chosen by mode. Mode 0 shows the product's formatted
 * offer price, or an empty string when the product or offer is null. Any other mode casts the
 * value to Boolean.
 */
package ui.credits

import app.billing.ProductDetails
import com.caltabex.welnodor.ui.dialog.credits.CreditsPopup
import kotlin.jvm.functions.Function1

class CreditsCallback(private val popup: CreditsPopup, private val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val product = value as ProductDetails?
                popup.binding.priceText.text = product?.offer?.formattedPrice ?: ""
            }
            else -> {
                val result = value as Boolean
                // Only results that arrive while awaitingResult is true are forwarded, and the
                // flag is cleared afterwards; a true result also cancels the timer and closes the
                // popup.
                if (popup.awaitingResult) {
                    popup.onResult?.invoke(result)
                    if (result) {
                        popup.countDownTimer?.cancel()
                        popup.dismissPopup()
                    }
                    popup.awaitingResult = false
                }
            }
        }
    }
}
