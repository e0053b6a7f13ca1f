/*
 * Routes a billing result and its purchases by `type`. Type 0 passes them straight to
 * `processProductDetails`, and any other type launches `acknowledgePurchases` in the lifecycle's
 * scope. Both paths act only when `billingResult.a` is 0 and otherwise drop the purchases without
 * further calls.
 */
package app.billing

import com.android.billingclient.api.Purchase
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle
import kotlinx.coroutines.launch

class PurchaseUpdateListener(val consumer: BillingClientLifecycle, val type: Int) {
    fun handlePurchases(billingResult: g7.f, purchases: List<Purchase>) {
        val consumer = consumer
        when (type) {
            0 -> {
                if ((billingResult.a == 0)) {
                    consumer.processProductDetails(purchases)
                }
            }

            else -> {
                if ((billingResult.a == 0)) {
                    consumer.scope.launch {
                        acknowledgePurchases(purchases, consumer)
                    }
                }
            }
        }
    }
}
