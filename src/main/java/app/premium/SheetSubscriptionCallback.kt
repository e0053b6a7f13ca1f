/*
 * A single function object whose kind picks its job. Kind 0 takes a purchase outcome and, while
 * the sheet's isReady gate is set, refreshes the repository, logs the event and finishes the
 * sheet, or shows a pending toast, or logs a failure. Any other kind takes price details and
 * writes the weekly and yearly price texts. isReady is cleared on the first result it handles, so
 * one request yields one outcome.
 */
package app.premium

import android.widget.Toast
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import app.cloud.AnalyticsLogger

class SheetSubscriptionCallback(private val sheet: PremiumFragment2, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A non-Boolean value throws ClassCastException here.
                val isPurchased = value as Boolean
                if (sheet.isReady) {
                    sheet.isReady = false
                    if (isPurchased) {
                        val credits = sheet.viewModelLazy.value
                        sheet.activity?.let { credits.repository.refresh(it, 0L) }
                        (sheet.activity as? MainActivity)?.let { mainActivity ->
                            AnalyticsLogger.logEvent(mainActivity.firebaseAnalytics, "subscription_success")
                        }
                        sheet.onPurchaseFinished()
                    } else if (sheet.viewModelLazy.value.isPending.value == true) {
                        sheet.context?.let { Toast.makeText(it, it.getString(R.string.msg_subscription_pending), Toast.LENGTH_LONG).show() }
                    } else {
                        (sheet.activity as? MainActivity)?.let { mainActivity ->
                            AnalyticsLogger.logEvent(mainActivity.firebaseAnalytics, "subscription_failed")
                        }
                    }
                }
            }
            else -> {
                val price = value as g7.l_2?
                val weeklyPrice = price?.h?.find { plan -> plan.a == "weekly" }?.c?.a?.firstOrNull()?.a ?: ""
                val yearlyPrice = price?.h?.find { plan -> plan.a == "yearly" }?.c?.a?.firstOrNull()?.a ?: ""
                // Prices can arrive after the view is gone, so the binding is touched only while
                // it is held.
                if (!sheet.isBindingReleased()) {
                    sheet.binding.weeklyPriceText.text = sheet.getString(R.string.txt_price_subscription, weeklyPrice)
                    sheet.binding.yearlyPriceText.text = sheet.getString(R.string.txt_price_subscription_yearly, yearlyPrice)
                    sheet.binding.weeklyPrice.text = sheet.getString(R.string.txt_price_upgrade_weekly, weeklyPrice)
                }
            }
        }
    }
}
