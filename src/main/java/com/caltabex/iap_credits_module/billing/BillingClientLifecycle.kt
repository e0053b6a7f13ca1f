/*
 * Ties a Play Billing connection to a lifecycle owner and passes its results to public fields that
 * callers observe. The override that takes a LifecycleOwner builds the client with this object as
 * its listener and opens the connection. When setup reports code 0, the setup callback requests
 * product details for the subscription and in-app ids and queries both kinds of owned purchases.
 * Details come back through f and are sent by type and id to premiumPurchases or creditsPurchases.
 * Purchase updates arrive through g and launch coroutines on scope. The companion's suspend
 * helpers consume or acknowledge a single token, and onDestroy closes a ready connection.
 */
package com.caltabex.iap_credits_module.billing

import android.util.Log
import androidx.emoji2.text.s_2
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.f0_2
import androidx.lifecycle.l0_2
import b9.n_2
import c0.j_2
import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.play_billing.zzbt
import com.google.android.gms.internal.play_billing.zzie
import com.caltabex.welnodor.WelnoDorApplication
import g7.b_2
import g7.c_2
import g7.l_2
import g7.m_2
import g7.q_2
import g7.y_2
import app.billing.AcknowledgePurchasesCoroutine
import app.billing.FilterCreditPurchasesCoroutine
import purchaseflow.PurchasesQueryCallback
import app.flow.ProductType
import sj.o0_2
import vj.d0_2
import vj.p0_2
import xj.e_2

/**
 * One instance serves as both the lifecycle observer and the listener handed to the client, so
 * every billing callback below lands on this object.
 */
class BillingClientLifecycle(private val application: WelnoDorApplication) :
    DefaultLifecycleObserver, m_2,
    c_2 {
    /**
     * Assigned only in b. Calling a query method, onDestroy or a companion helper before b runs
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: b_2

    /**
     * Coroutine scope for conducting all work from this class.
     */
    private val scope: e_2 =
        sj.f0_2.b(va.b_2.s(sj.f0_2.d(), o0_2.a))

    /**
     * Both start at false, and no code in this class changes them.
     */
    val premiumState = d0_2(p0_2(false))
    val creditsState = d0_2(p0_2(false))
    /**
     * Written only by processProductDetails, and only for an entry whose type and id match
     * SUBSCRIPTION_ID or INAPP_ID exactly.
     */
    val premiumPurchases = f0_2<l_2>()
    val creditsPurchases = f0_2<l_2>()
    /**
     * Each holder is built by lazy on first access. In this class, g writes premiumPurchaseResult
     * and subscriptionStatus with true when a purchase fails, and verifyPurchase writes
     * consumeResult; the others are not written here.
     */
    val premiumPurchaseResult by lazy { f0_2<Boolean>() }
    val subscriptionStatus by lazy { f0_2<Boolean>() }
    val creditsPurchaseResult by lazy { f0_2<Boolean>() }
    val purchaseErrorResult by lazy { f0_2<Boolean>() }
    val consumeResult by lazy { f0_2<Boolean>() }
    val acknowledgeResult by lazy { f0_2<Boolean>() }
    val restoreResult by lazy { f0_2<Boolean>() }

    /**
     * Type of the purchase in progress, used to report a failed purchase.
     */
    var pendingPurchaseType: ProductType = ProductType.NONE

    /**
     * Fills a builder with this object as listener and rd.b_2(7) as its pending setting. It then
     * rejects a missing context, listener or pending setting with IllegalArgumentException, and
     * lets builder.a() choose between the y_2 and b_2 constructors.
     */
    override fun b(owner: LifecycleOwner) {
        val context = application
        val builder = androidx.emoji2.text.f(context)
        builder.c = this
        builder.a = rd.b_2(7)
        if (context == null) {
            throw IllegalArgumentException("Please provide a valid Context.")
        }
        if (builder.c == null) {
            throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
        }
        if (builder.a == null) {
            throw IllegalArgumentException("Pending purchases for one-time products must be supported.")
        }
        val client: b_2
        if (builder.c != null) {
            val pendingPurchasesParams = builder.a
            val listener = builder.c
            client = if (builder.a()) {
                y_2(pendingPurchasesParams, context, listener, builder)
            } else {
                b_2(pendingPurchasesParams, context, listener, builder)
            }
        } else {
            val pendingPurchasesParams = builder.a
            client = if (builder.a()) {
                y_2(pendingPurchasesParams, context, builder)
            } else {
                b_2(pendingPurchasesParams, context, builder)
            }
        }
        billingClient = client
        // The connection is started with f(this) only when r() is false, the same check the query
        // methods log as not ready.
        if (!client.r()) {
            billingClient.f(this)
        }
    }

    /**
     * The billing client is ready.
     * You can query product details and purchases here.
     */
    override fun c(billingResult: g7.f) {
        // A setup result other than 0 is ignored and not retried here. On 0, each detail request
        // carries the ids of one type only, subs then inapp, so f receives two separate responses.
        if (billingResult.a == 0) {
            val params = jf.c_2()
            val productList = subscriptionIds.map { productId ->
                val product = n_2()
                product.a = productId
                product.b = "subs"
                product.a()
            }
            params.G(productList)
            if (params.a == null) {
                throw IllegalArgumentException("Product list must be set to a non empty list.")
            }
            billingClient.e(ac.b_2(params), this)
            val paramsTwo = jf.c_2()
            val productList2 = inAppProductIds.map { productId ->
                val product = n_2()
                product.a = productId
                product.b = "inapp"
                product.a()
            }
            paramsTwo.G(productList2)
            if (paramsTwo.a == null) {
                throw IllegalArgumentException("Product list must be set to a non empty list.")
            }
            billingClient.e(ac.b_2(paramsTwo), this)
            // After both detail requests go out, owned subscriptions and one-time purchases are
            // queried, then queryProductDetails sends one more request with tab 1.
            querySubscriptionPurchases()
            queryOneTimePurchases()
            queryProductDetails(1)
        }
    }

    /**
     * Left empty, so a lost connection is not restarted here; the purchase queries call f(this)
     * again when they find r() false.
     */
    override fun a() {
    }

    override fun f(
        billingResult: g7.f,
        productDetailsResult: o6.c_2
    ) {
        val responseCode = billingResult.a
        val debugMessage = billingResult.c
        val productDetailsList: List<l_2> = productDetailsResult.b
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

    override fun g(billingResult: g7.f, purchases: MutableList<Purchase>?) {
        Log.d(TAG, "onPurchasesUpdated: $purchases ~ billingResult: $billingResult")
        val responseCode = billingResult.a
        when(responseCode) {
            // A null list with code 0 returns silently. Otherwise FilterCreditPurchasesCoroutine
            // is launched here, and processPurchases launches AcknowledgePurchasesCoroutine on the
            // same scope.
            0 -> {
                if (purchases == null) {
                    return
                }
                sj.f0_2.u(scope, null, null, FilterCreditPurchasesCoroutine(purchases, this, null), 3)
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
                    ProductType.PREMIUM -> premiumPurchaseResult.k(true)
                    ProductType.SUBSCRIPTION -> subscriptionStatus.k(true)
                    else -> {}
                }
            }
        }
    }

    /**
     * Entries with other types or ids are skipped. A list holding both products writes each holder
     * once.
     */
    fun processProductDetails(productDetailsList: List<l_2>) {
        for (productDetail in productDetailsList) {
            val productType = productDetail.d
            val productID = productDetail.c
            when (productType) {
                "subs" -> {
                    if(productID == SUBSCRIPTION_ID) premiumPurchases.k(productDetail)
                }
                "inapp" -> {
                    if(productID == INAPP_ID)  creditsPurchases.k(productDetail)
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

            sj.f0_2.u(scope, null, null, AcknowledgePurchasesCoroutine(purchases, this, null), 3)

            for (purchase: Purchase in purchases) {
                purchase.c.optBoolean("acknowledged", true)
            }
        }
    }

    fun queryProductDetails(tab: Int) {
        val client = billingClient
        val callback = b3.s_2(this, tab, 2)
        // b_2.h schedules the request with a 30000 ms timeout and j_2(4, ...) as the timeout
        // action. When h returns null, client.w()'s result is recorded through B with code 13 and
        // handed straight to the callback, so the caller still hears back.
        if (b_2.h(q_2(0, client, callback), 30000L, j_2(4, client, callback), client.t(), client.g()) == null) {
            val result = client.w()
            client.B(13, zzie.MISSING_RESULT_FROM_EXECUTE_ASYNC, result)
            callback.a(result)
        }
    }

    fun queryOneTimePurchases() {
        // A client that is not ready gets a reconnect with this object as listener, but the query
        // below is still sent right away and does not wait for setup.
        if (!billingClient.r()) {
            Log.e(TAG, "queryOneTimeProductPurchases: BillingClient is not ready")
            billingClient.f(this@BillingClientLifecycle)
        }
        val client = billingClient
        // The second argument to PurchasesQueryCallback is 0 here and 1 in
        // querySubscriptionPurchases. On a null from h, the callback gets client.w()'s result
        // together with zzbt.zzk(), after B records code 9.
        val callback = PurchasesQueryCallback(this, 0)
        if (b_2.h(g7.p_2(client, callback, "inapp", 3), 30000L, j_2(7, client, callback), client.t(), client.g()) == null) {
            val result = client.w()
            client.B(9, zzie.MISSING_RESULT_FROM_EXECUTE_ASYNC, result)
            callback.a(result, zzbt.zzk())
        }
    }

    /**
     * Same steps as queryOneTimePurchases, but with the subs type and callback mode 1.
     */
    fun querySubscriptionPurchases() {
        if (!billingClient.r()) {
            Log.e(TAG, "querySubscriptionPurchases: BillingClient is not ready")
            billingClient.f(this@BillingClientLifecycle)
        }
        val client = billingClient
        val callback = PurchasesQueryCallback(this, 1)
        if (b_2.h(g7.p_2(client, callback, "subs", 3), 30000L, j_2(7, client, callback), client.t(), client.g()) == null) {
            val result = client.w()
            client.B(9, zzie.MISSING_RESULT_FROM_EXECUTE_ASYNC, result)
            callback.a(result, zzbt.zzk())
        }
    }

    /**
     * Ends the billing connection when the owner is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        // Only a client that reports r() true is closed; b must already have run, or the lateinit
        // read throws.
        if (billingClient.r()) {
            billingClient.c()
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
        private var instance: BillingClientLifecycle? = null

        val subscriptionIds: List<String> = listOf(SUBSCRIPTION_ID)

        val inAppProductIds: List<String> = listOf(INAPP_ID)

        /**
         * Consumes the purchase with the given token and returns whether it succeeded.
         */
        @JvmStatic
        suspend fun consumePurchase(lifecycle: BillingClientLifecycle, purchaseToken: String?): Boolean {
            // A null token throws before any call is made. The listener b7.c_2 is handed the value
            // from sj.f0_2.a() as its b field, the result is read through deferred.k(), and only
            // response code 0 gives true.
            if (purchaseToken == null) {
                throw IllegalArgumentException("Purchase token must be set")
            }
            val consumeParams = g7.a_2()
            consumeParams.a = purchaseToken
            val client = lifecycle.billingClient
            val deferred = sj.f0_2.a()
            val listener = b7.c_2(9, false)
            listener.b = deferred
            client.a(consumeParams, listener)
            val billingResult = deferred.k() as g7.f
            return billingResult.a == 0
        }

        /**
         * Sends the purchase token to the billing client and posts whether the call succeeded.
         */
        @JvmStatic
        suspend fun verifyPurchase(lifecycle: BillingClientLifecycle, purchase: Purchase) {
            val json = purchase.c
            // Reads the token under the key token and falls back to purchaseToken.
            val token = json.optString("token", json.optString("purchaseToken"))
            if (token == null) {
                throw IllegalArgumentException("Purchase token must be set")
            }
            val acknowledgePurchaseParams = s_2()
            acknowledgePurchaseParams.a = token
            // Runs l0_2 with these params through sj.f0_2.C on o0_2.b and posts to consumeResult
            // whether the nested code is 0; acknowledgeResult is not written.
            val result = sj.f0_2.C(o0_2.b, l0_2(lifecycle, acknowledgePurchaseParams, null, 5)) as g7.g
            lifecycle.consumeResult.k(result.a.a == 0)
        }
    }
}
