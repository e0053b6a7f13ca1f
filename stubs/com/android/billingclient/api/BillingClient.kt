/*
 * Stands in for Google Play's billing client (com.android.billingclient:billing, whose other end,
 * the Play Store, is not here). It answers as Play answers a user who has bought nothing, always
 * later on the main thread as Play's client does: setup succeeds; product details come from the
 * store's catalogue (a JSON file, see below); the user holds no purchase; no payment can be made,
 * so a purchase flow ends in the PurchasesUpdatedListener with BILLING_UNAVAILABLE (an offer the
 * catalogue does not hold: DEVELOPER_ERROR); acknowledging or consuming any token answers
 * ITEM_NOT_OWNED; the billing country is the device locale's. Nothing here makes a purchase.
 * The catalogue is the file named by the system property "welnodor.playCatalogue", default
 * stubs/play-catalogue.json: a JSON array of products (productId, type "subs"/"inapp", name,
 * title, description, offers: basePlanId, offerToken, billingPeriod, formattedPrice,
 * priceAmountMicros, priceCurrencyCode); without the file no product is found.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import java.io.File

class BillingClient private constructor(private val context: Context, private val listener: PurchasesUpdatedListener) {
    private val main = Handler(Looper.getMainLooper())

    var isReady = false
        private set

    /** Answers [work] later on the main thread: with OK while connected, else SERVICE_DISCONNECTED. */
    private fun answer(work: (BillingResult) -> Unit) {
        main.post {
            work(if (isReady) BillingResult(BillingResponseCode.OK, "") else BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"))
        }
    }

    fun startConnection(listener: BillingClientStateListener) {
        main.post {
            isReady = true
            listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK, ""))
        }
    }

    fun endConnection() {
        isReady = false
    }

    /** The asked products of the asked type that the catalogue holds; others are left out. */
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        answer { result ->
            val products = if (result.responseCode == BillingResponseCode.OK) catalogue() else emptyList()
            val found = params.productList.mapNotNull { asked ->
                products.firstOrNull { it.productId == asked.productId && it.productType == asked.productType }
            }
            listener.onProductDetailsResponse(result, QueryProductDetailsResult(found))
        }
    }

    /** The user holds no purchase of any type. */
    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        answer { result -> listener.onQueryPurchasesResponse(result, ArrayList()) }
    }

    /** No payment can be made here: the flow ends unpaid, with no purchase. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val offered = params.productDetailsParamsList.all { it.offerToken in it.productDetails.offerTokens() }
        val result = when {
            !isReady -> BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected")
            !offered -> BillingResult(BillingResponseCode.DEVELOPER_ERROR, "The offer token is not one of the product's offers")
            else -> BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No payment can be made here")
        }
        main.post { listener.onPurchasesUpdated(result, null) }
        return result
    }

    fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) {
        answer { result ->
            val ok = result.responseCode == BillingResponseCode.OK
            listener.onBillingConfigResponse(result, if (ok) BillingConfig(context.resources.configuration.locales[0].country) else null)
        }
    }

    /** The user holds no purchase, so no token is theirs to acknowledge. */
    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        answer { result -> listener.onAcknowledgePurchaseResponse(notOwned(result)) }
    }

    /** The user holds no purchase, so no token is theirs to consume. */
    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        answer { result -> listener.onConsumeResponse(notOwned(result), params.purchaseToken) }
    }

    private fun notOwned(result: BillingResult) =
        if (result.responseCode == BillingResponseCode.OK) BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "The user does not own this item") else result

    private fun catalogue(): List<ProductDetails> {
        val file = File(System.getProperty("welnodor.playCatalogue") ?: "stubs/play-catalogue.json")
        if (!file.exists()) return emptyList()
        val products = JSONArray(file.readText())
        return (0 until products.length()).map { ProductDetails(products.getJSONObject(it)) }
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        /** Nothing is ever pending here. */
        fun enablePendingPurchases(params: PendingPurchasesParams) = this

        fun build() = BillingClient(context, requireNotNull(listener) { "Please provide a valid listener for purchases updates." })
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val BILLING_UNAVAILABLE = 3
        const val DEVELOPER_ERROR = 5
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String) {
    override fun toString() = "Response Code: $responseCode, Debug Message: $debugMessage"
}

class BillingConfig(val countryCode: String)

class QueryProductDetailsResult(val productDetailsList: List<ProductDetails>)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsResult: QueryProductDetailsResult)
}

fun interface BillingConfigResponseListener {
    fun onBillingConfigResponse(billingResult: BillingResult, billingConfig: BillingConfig?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}
