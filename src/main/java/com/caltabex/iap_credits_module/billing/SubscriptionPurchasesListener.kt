/*
 * Acknowledges the purchases returned by a purchase query, but only when the query succeeded, on
 * the coroutine scope of the given BillingClientLifecycle.
 */
package com.caltabex.iap_credits_module.billing

import app.billing.acknowledgePurchases
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlinx.coroutines.launch

class SubscriptionPurchasesListener(val lifecycle: BillingClientLifecycle) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: MutableList<Purchase>) {
        // With any other response code the list is ignored, and nothing is acknowledged or retried
        // here.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Launching means this callback returns before the acknowledgement finishes.
            lifecycle.scope.launch { acknowledgePurchases(purchasesList, lifecycle) }
        }
    }
}
