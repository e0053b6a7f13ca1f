/*
 * Handles premium purchases from an update. It first publishes whether only pending ones exist,
 * then acknowledges each settled, unacknowledged one and publishes whether every acknowledgement
 * succeeded.
 */
package app.billing

import com.android.billingclient.api.Purchase
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle

suspend fun acknowledgePurchases(purchases: List<Purchase>, consumer: BillingClientLifecycle) {
    val self = consumer
    val action = self.creditsPurchaseResult
    val premiumPurchases = purchases.filter { purchase ->
        purchase.a().any { sku -> listOf("com.caltabex.welnodor.premium").contains(sku) }
    }
    // A raw purchase state of 4 marks a pending purchase
    val settledPurchases = premiumPurchases.filter { it.c.optInt("purchaseState", 1) != 4 }
    val hasPending = premiumPurchases.any { it.c.optInt("purchaseState", 1) == 4 }
    // True only when there are no settled premium purchases but at least one pending one. For
    // example, one pending purchase and one settled purchase give false.
    self.pendingPurchaseState.value.k(settledPurchases.isEmpty() && hasPending)
    if (settledPurchases.isEmpty()) {
        action.value.k(false)
        return
    }
    var allAcknowledged = true
    for (purchase in settledPurchases) {
        if (!purchase.c.optBoolean("acknowledged", true)) {
            val json = purchase.c
            // Purchase token, falling back to the "purchaseToken" key
            val token = json.optString("token", json.optString("purchaseToken"))
            // `allAcknowledged` sits after `&&`, so later purchases are still acknowledged after
            // one fails. A purchase whose JSON lacks the acknowledged flag counts as already
            // acknowledged.
            allAcknowledged = BillingClientLifecycle.acknowledgePurchase(self, token) && allAcknowledged
        }
    }
    action.value.k(allAcknowledged)
}
