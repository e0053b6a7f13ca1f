/*
 * Serves SubscriptionOnBoardFragment as a callback for two events picked by mode: mode 0 takes a
 * purchase result, any other mode writes the weekly and yearly prices into the labels. The
 * purchase branch runs only while isOnBoardShown is set and clears the flag first, so one result
 * is acted on until it is set again. On success it runs an account check, passes
 * subscription_success to a.i and calls dismissOnBoard; on failure only subscription_failed is
 * passed.
 */
package app.subscription

import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.welnodor.ui.subscriptions.SubscriptionOnBoardFragment

class SubscriptionOnBoardLambda(
    val fragment: SubscriptionOnBoardFragment,
    val mode: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (mode) {
            // Purchase result: p1 = Boolean success
            0 -> {
                val success = p1 as Boolean
                if (fragment.isOnBoardShown) {
                    // Clearing the flag before any other step means a repeat result arriving
                    // during this handling is dropped.
                    fragment.isOnBoardShown = false
                    if (success) {
                        val viewModel = fragment.viewModel
                        val activity = fragment.activity
                        // With no activity attached the account check is skipped while the event
                        // and dismissal still happen.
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
                        fragment.dismissOnBoard()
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
                // The price is the a of the first entry in c.b of the plan whose a matches; a null
                // result, an absent plan or an empty list yields an empty string.
                val result = p1 as b0.q_2?
                val weeklyPrice = result?.h?.find { it.a == "weekly" }
                    ?.c?.b?.firstOrNull()?.a ?: ""
                val yearlyPrice = result?.h?.find { it.a == "yearly" }
                    ?.c?.b?.firstOrNull()?.a ?: ""
                // binding is not nullable here, so isBindingReleased guards access; once released,
                // the prices are dropped rather than written.
                if (!fragment.isBindingReleased()) {
                    fragment.binding.run {
                        txtPriceSubscription.text = fragment.getString(R.string.txt_price_subscription, weeklyPrice)
                        txtPriceSubscriptionYearly.text = fragment.getString(R.string.txt_price_subscription_yearly, yearlyPrice)
                        // The upgrade text is built from the weekly price.
                        txtPriceSubscriptionUpgrade.text = fragment.getString(R.string.txt_price_upgrade_weekly, weeklyPrice)
                    }
                }
            }
        }
        // Both branches end here with Unit to satisfy the function type.
        return Unit
    }
}
