/*
 * Stands in for Play Billing's product and purchase records (com.android.billingclient:billing):
 * ProductDetails is one product of the store's catalogue file (see BillingClient.kt) with the
 * members the app reads; Purchase is a purchase the user holds, which the stand-in never makes.
 */
package com.android.billingclient.api

import org.json.JSONObject

class ProductDetails internal constructor(product: JSONObject) {
    val productId: String = product.getString("productId")
    val productType: String = product.getString("type")
    private val offers = product.getJSONArray("offers").let { offers -> (0 until offers.length()).map { offers.getJSONObject(it) } }

    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? =
        if (productType == BillingClient.ProductType.SUBS) offers.map { SubscriptionOfferDetails(it) } else null

    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? =
        if (productType == BillingClient.ProductType.INAPP) offers.firstOrNull()?.let { OneTimePurchaseOfferDetails(it) } else null

    internal fun offerTokens() = offers.map { it.getString("offerToken") }

    class SubscriptionOfferDetails internal constructor(offer: JSONObject) {
        val basePlanId: String = offer.getString("basePlanId")
        val offerToken: String = offer.getString("offerToken")
        val pricingPhases = PricingPhases(listOf(PricingPhase(offer.getString("formattedPrice"))))
    }

    class PricingPhases internal constructor(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase internal constructor(val formattedPrice: String)

    class OneTimePurchaseOfferDetails internal constructor(offer: JSONObject) {
        val formattedPrice: String = offer.getString("formattedPrice")
        val offerToken: String = offer.getString("offerToken")
    }
}

/** A purchase the user holds; the stand-in makes none (test code may, to play a paying user). */
class Purchase(val products: List<String>, val purchaseState: Int, val purchaseToken: String, val isAcknowledged: Boolean) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
