/*
 * Routes a purchases query result by `type`. Type 0 (one-time products) passes the purchases to
 * `filterCreditPurchases`, and any other type launches `acknowledgePurchases`, both in the
 * lifecycle's scope. Both paths act only when the response code is 0 and otherwise drop the
 * purchases without further calls.
 */
package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle
import kotlinx.coroutines.launch

class PurchaseUpdateListener(val consumer: BillingClientLifecycle, val type: Int) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        val consumer = consumer
        when (type) {
            0 -> {
                if ((billingResult.responseCode == 0)) {
                    consumer.scope.launch {
                        filterCreditPurchases(purchases, consumer)
                    }
                }
            }

            else -> {
                if ((billingResult.responseCode == 0)) {
                    consumer.scope.launch {
                        acknowledgePurchases(purchases, consumer)
                    }
                }
            }
        }
    }
}
