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
        purchase.products.any { sku -> listOf("com.caltabex.welnodor.premium").contains(sku) }
    }
        val settledPurchases = premiumPurchases.filter { it.purchaseState != Purchase.PurchaseState.PENDING }
    val hasPending = premiumPurchases.any { it.purchaseState == Purchase.PurchaseState.PENDING }
    // True only when there are no settled premium purchases but at least one pending one. For
    // example, one pending purchase and one settled purchase give false.
    self.pendingPurchaseState.postValue(settledPurchases.isEmpty() && hasPending)
    if (settledPurchases.isEmpty()) {
        action.postValue(false)
        return
    }
    var allAcknowledged = true
    for (purchase in settledPurchases) {
        if (!purchase.isAcknowledged) {
            val token = purchase.purchaseToken
            // `allAcknowledged` sits after `&&`, so later purchases are still acknowledged after
            // one fails.
            allAcknowledged = BillingClientLifecycle.acknowledgePurchase(self, token) && allAcknowledged
        }
    }
    action.postValue(allAcknowledged)
}
