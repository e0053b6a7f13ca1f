/*
 * Ties a Play Billing connection to a lifecycle owner and passes its results to public fields that
 * callers observe. The override that takes a LifecycleOwner builds the client with this object as
 * its listener and opens the connection. When setup reports code 0, the setup callback requests
 * product details for the subscription and in-app ids and queries both kinds of owned purchases.
 * Details come back through onProductDetailsResponse and are sent by type and id to
 * premiumPurchases or creditsPurchases. Purchase updates arrive through onPurchasesUpdated and
 * launch coroutines on scope. The companion's suspend
 * helpers consume or acknowledge a single token, and onDestroy closes a ready connection.
 */
package com.caltabex.iap_credits_module.billing

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.caltabex.welnodor.WelnoDorApplication
import app.billing.PurchaseUpdateListener
import app.billing.acknowledgePurchases
import app.billing.filterCreditPurchases
import com.caltabex.iap_credits_module.PurchaseType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One instance serves as both the lifecycle observer and the listener handed to the client, so
 * every billing callback below lands on this object.
 */
class BillingClientLifecycle(private val application: WelnoDorApplication) :
    DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener,
    ProductDetailsResponseListener {
    /**
     * Assigned only in onCreate. Calling a query method, onDestroy or a companion helper before
     * onCreate runs throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient

    /**
     * Coroutine scope for conducting all work from this class.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Both start at false, and no code in this class changes them.
     */
    val premiumState = MutableStateFlow(false).asStateFlow()
    val creditsState = MutableStateFlow(false).asStateFlow()
    /**
     * Written only by processProductDetails, and only for an entry whose type and id match
     * SUBSCRIPTION_ID or INAPP_ID exactly.
     */
    val premiumPurchases = MutableLiveData<ProductDetails>()
    val creditsPurchases = MutableLiveData<ProductDetails>()
    /**
     * Each holder is built by lazy on first access. In this class, onPurchasesUpdated writes
     * premiumPurchaseResult and subscriptionStatus with true when a purchase fails, handlePurchase
     * writes consumeResult and queryProductDetails writes restoreResult (the Play country code).
     */
    val premiumPurchaseResult by lazy { MutableLiveData<Boolean>() }
    val subscriptionStatus by lazy { MutableLiveData<Boolean>() }
    val creditsPurchaseResult by lazy { MutableLiveData<Boolean>() }
    val purchaseErrorResult by lazy { MutableLiveData<Boolean>() }
    val consumeResult by lazy { MutableLiveData<Boolean?>() }
    val acknowledgeResult by lazy { MutableLiveData<Boolean?>() }
    val restoreResult by lazy { MutableLiveData<String>() }
    val pendingPurchaseState by lazy { MutableLiveData<Boolean>() }

    /**
     * Type of the purchase in progress, used to report a failed purchase.
     */
    var pendingPurchaseType: PurchaseType = PurchaseType.NONE

    /**
     * Builds the client with this object as listener and pending one-time purchases enabled.
     */
    override fun onCreate(owner: LifecycleOwner) {
        val client = BillingClient.newBuilder(application)
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        billingClient = client
        // The connection is started only when the client is not ready, the same check the query
        // methods log as not ready.
        if (!client.isReady) {
            billingClient.startConnection(this)
        }
    }

    /**
     * The billing client is ready.
     * You can query product details and purchases here.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // A setup result other than 0 is ignored and not retried here. On 0, each detail request
        // carries the ids of one type only, subs then inapp, so onProductDetailsResponse receives
        // two separate responses.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val productList = subscriptionIds.map { productId ->
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            }
            billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(productList).build(), this
            )
            val productList2 = inAppProductIds.map { productId ->
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            }
            billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(productList2).build(), this
            )
            // After both detail requests go out, owned subscriptions and one-time purchases are
            // queried, then queryProductDetails asks for the billing config (the country code).
            querySubscriptionPurchases()
            queryOneTimePurchases()
            queryProductDetails(1)
        }
    }

    /**
     * Left empty, so a lost connection is not restarted here; the purchase queries call
     * startConnection again when they find the client not ready.
     */
    override fun onBillingServiceDisconnected() {
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsResult: QueryProductDetailsResult
    ) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        val productDetailsList: List<ProductDetails> = productDetailsResult.productDetailsList
        when {
            // Code 0 passes the list on even when it is empty, which leaves both holders
            // untouched.
            responseCode == 0 -> {

                val productIdCount = subscriptionIds.size
                if (productDetailsList.isEmpty()) {
                    Log.e(
                        TAG,
                        "processProductDetails: " +
                                "Expected $productIdCount, Found null ProductDetails. " +
                                "Check to see if the products you requested are correctly published " +
                                "in the Google Play Console."
                    )
                    processProductDetails(emptyList())
                } else {
                    processProductDetails(productDetailsList)
                }
            }

            // Codes 4, -2, 8 and 1 are logged as warnings and every other nonzero code as an
            // error. In both cases nothing is passed on.
            listOf(4, -2, 8, 1).contains(responseCode) -> {
                Log.w(TAG, "onProductDetailsResponse - Unexpected error: $responseCode $debugMessage")
            }

            else -> {
                Log.e(TAG, "onProductDetailsResponse: $responseCode $debugMessage")
            }
        }

    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d(TAG, "onPurchasesUpdated: $purchases ~ billingResult: $billingResult")
        val responseCode = billingResult.responseCode
        when(responseCode) {
            // A null list with code 0 returns silently. Otherwise filterCreditPurchases is
            // launched here, and processPurchases launches acknowledgePurchases on the same scope.
            0 -> {
                if (purchases == null) {
                    return
                }
                scope.launch { filterCreditPurchases(purchases, this@BillingClientLifecycle) }
                processPurchases(purchases)
            }
            1 -> {
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase")
            }
            7 -> {
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item")
            }
            5 -> {
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The product ID must match and the APK you " +
                        "are using must be signed with release keys."
                )
            }
            else -> {
                // Report the failure for the purchase that was in progress.
                when (pendingPurchaseType) {
                    PurchaseType.IN_APP -> premiumPurchaseResult.postValue(true)
                    PurchaseType.SUBS -> subscriptionStatus.postValue(true)
                    else -> {}
                }
            }
        }
    }

    /**
     * Entries with other types or ids are skipped. A list holding both products writes each holder
     * once.
     */
    fun processProductDetails(productDetailsList: List<ProductDetails>) {
        for (productDetail in productDetailsList) {
            val productType = productDetail.productType
            val productID = productDetail.productId
            when (productType) {
                "subs" -> {
                    if(productID == SUBSCRIPTION_ID) premiumPurchases.postValue(productDetail)
                }
                "inapp" -> {
                    if(productID == INAPP_ID)  creditsPurchases.postValue(productDetail)
                }
            }

        }
    }

    /**
     * Null input does nothing. The acknowledgement runs on scope, so this method returns before
     * any purchase is acknowledged.
     */
    fun processPurchases(purchases: List<Purchase>?) {
        if (purchases != null) {
            scope.launch { acknowledgePurchases(purchases, this@BillingClientLifecycle) }
        }
    }

    /**
     * Asks Play for the billing config; its country code goes to restoreResult. A failure is
     * retried with the next attempt number up to 5 (code 12 starts again at 1), after which
     * restoreResult gets an empty code.
     */
    fun queryProductDetails(tab: Int) {
        billingClient.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build()) { billingResult, billingConfig ->
            when {
                billingResult.responseCode == 0 && billingConfig != null ->
                    restoreResult.postValue(billingConfig.countryCode)
                billingResult.responseCode == 12 -> queryProductDetails(1)
                tab < 5 -> queryProductDetails(tab + 1)
                else -> restoreResult.postValue("")
            }
        }
    }

    fun queryOneTimePurchases() {
        // A client that is not ready gets a reconnect with this object as listener, but the query
        // below is still sent right away and does not wait for setup.
        if (!billingClient.isReady) {
            Log.e(TAG, "queryOneTimeProductPurchases: BillingClient is not ready")
            billingClient.startConnection(this@BillingClientLifecycle)
        }
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
            PurchaseUpdateListener(this, 0)
        )
    }

    /**
     * Same steps as queryOneTimePurchases, but with the subs type and its own listener.
     */
    fun querySubscriptionPurchases() {
        if (!billingClient.isReady) {
            Log.e(TAG, "querySubscriptionPurchases: BillingClient is not ready")
            billingClient.startConnection(this@BillingClientLifecycle)
        }
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
            SubscriptionPurchasesListener(this)
        )
    }

    /**
     * Ends the billing connection when the owner is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        // Only a ready client is closed; onCreate must already have run, or the lateinit read
        // throws.
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    companion object {
        private const val TAG = "BillingLifecycle"

        /**
         * processProductDetails compares returned ids with these exact strings, so each must match
         * the id that the detail requests return.
         */
        const val SUBSCRIPTION_ID = "com.caltabex.welnodor.premium"
        const val INAPP_ID = "com.caltabex.welnodor.creditspack"

        @Volatile
        var instance: BillingClientLifecycle? = null

        /** Lock for creating [instance]. */
        val mutex = Any()

        val subscriptionIds: List<String> = listOf(SUBSCRIPTION_ID)

        val inAppProductIds: List<String> = listOf(INAPP_ID)

        /**
         * Consumes the purchase with the given token and returns whether it succeeded.
         */
        @JvmStatic
        suspend fun consumePurchase(lifecycle: BillingClientLifecycle, purchaseToken: String?): Boolean {
            // A null token throws before any call is made. Only response code 0 gives true.
            if (purchaseToken == null) {
                throw IllegalArgumentException("Purchase token must be set")
            }
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
            val deferred = CompletableDeferred<BillingResult>()
            lifecycle.billingClient.consumeAsync(consumeParams) { result, _ -> deferred.complete(result) }
            val billingResult = deferred.await()
            return billingResult.responseCode == 0
        }

        /**
         * Acknowledges the purchase with the given token and returns whether it succeeded.
         */
        @JvmStatic
        suspend fun acknowledgePurchase(lifecycle: BillingClientLifecycle, purchaseToken: String): Boolean {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
            val deferred = CompletableDeferred<BillingResult>()
            withContext(Dispatchers.IO) {
                lifecycle.billingClient.acknowledgePurchase(params) { deferred.complete(it) }
            }
            return deferred.await().responseCode == 0
        }

        /**
         * A credit pack that is purchased (not pending) is consumed, and consumeResult gets
         * whether the consumption succeeded.
         */
        @JvmStatic
        suspend fun handlePurchase(lifecycle: BillingClientLifecycle, purchase: Purchase) {
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
            lifecycle.consumeResult.postValue(consumePurchase(lifecycle, purchase.purchaseToken))
        }

        /**
         * Sends the purchase token to the billing client and posts whether the call succeeded.
         */
        @JvmStatic
        suspend fun verifyPurchase(lifecycle: BillingClientLifecycle, purchase: Purchase) {
            // Posts to consumeResult whether the acknowledgement returned code 0;
            // acknowledgeResult is not written.
            lifecycle.consumeResult.postValue(acknowledgePurchase(lifecycle, purchase.purchaseToken))
        }
    }
}
