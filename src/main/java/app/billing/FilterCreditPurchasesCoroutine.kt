/*
 * Keeps the purchases whose `products` list holds the credits pack product id and passes each
 * to `BillingClientLifecycle.handlePurchase` in list order. When nothing matches, it returns
 * without calling anything.
 */
package app.billing

import com.android.billingclient.api.Purchase
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle

suspend fun filterCreditPurchases(purchases: List<Purchase>, self: BillingClientLifecycle) {
    val creditPurchases = purchases
        .filter { purchase ->
            val skus = purchase.products
            skus.contains(
                "com.caltabex.welnodor.creditspack"
            )
        }
    if (creditPurchases.isEmpty()) {
        return
    }

    for (purchase in creditPurchases) {
        BillingClientLifecycle.handlePurchase(self, purchase)
    }
}
