/*
 * Serves SubscriptionFragment as a callback for two events picked by mode: mode 0 takes a purchase
 * result and any other mode fills the price labels. The purchase branch acts only while isYearly
 * is set and clears it, so a later result is ignored until the flag is set again. On success it
 * runs an account check, passes subscription_success with the activity's analytics to a.i and
 * dismisses the fragment; on failure it passes subscription_failed instead.
 */
package app.subscription

import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.welnodor.ui.subscriptions.SubscriptionFragment

class SubscriptionFragmentLambda(
    val fragment: SubscriptionFragment,
    val mode: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (mode) {
            // Purchase result: p1 = Boolean success
            0 -> {
                val success = p1 as Boolean
                if (fragment.isYearly) {
                    // listener hears the outcome, failure included, before the flag is cleared.
                    fragment.listener?.invoke(success)
                    fragment.isYearly = false
                    if (success) {
                        val viewModel = fragment.viewModel
                        val activity = fragment.activity
                        // Without an attached activity the account check is skipped, but the event
                        // and dismissal still run.
                        if (activity != null) {
                            viewModel.billingRepository.checkAccount(activity, 0L)
                        }
                        val mainActivity = fragment.activity as? MainActivity
                        if (mainActivity != null) {
                            com.google.android.gms.internal.mlkit_vision_face_bundled.a.i(
                                mainActivity.analytics,
                                "subscription_success"
                            )
                        }
                        fragment.dismiss()
                    } else {
                        val mainActivity = fragment.activity as? MainActivity
                        if (mainActivity != null) {
                            com.google.android.gms.internal.mlkit_vision_face_bundled.a.i(
                                mainActivity.analytics,
                                "subscription_failed"
                            )
                        }
                    }
                }
            }
            // Price update: p1 = product details holding the weekly and yearly plans
            else -> {
                // Each price is the a of the first entry in c.b of the plan whose a equals weekly
                // or yearly; a null result, no such plan or an empty list gives an empty string,
                // so a missing yearly plan leaves only the label's own text.
                val result = p1 as b0.q_2?
                val weeklyPrice = result?.h?.find { it.a == "weekly" }
                    ?.c?.b?.firstOrNull()?.a ?: ""
                val yearlyPrice = result?.h?.find { it.a == "yearly" }
                    ?.c?.b?.firstOrNull()?.a ?: ""
                // With binding null, as once the view is gone, no label is written.
                fragment.binding?.run {
                    txtPriceSubscription.text = fragment.getString(R.string.txt_price_subscription, weeklyPrice)
                    txtPriceSubscriptionYearly.text = fragment.getString(R.string.txt_price_subscription_yearly, yearlyPrice)
                    // The upgrade label reuses the weekly price, not the yearly one.
                    txtPriceSubscriptionUpgrade.text = fragment.getString(R.string.txt_price_upgrade_weekly, weeklyPrice)
                }
            }
        }
        // Unit is returned in both branches because the function type requires a value.
        return Unit
    }
}
