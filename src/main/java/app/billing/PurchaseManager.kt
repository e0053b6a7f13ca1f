/*
 * Ties the billing lifecycle, the Firestore manager and the credit store together, with a static
 * `instance` slot. On construction it passes the lifecycle's credits and subscription states to
 * `g0_2.i` with the given scope. `launchBillingFlow` stores the product type on the lifecycle
 * before calling `billingClient.d`. The save methods write credits and refill time to the
 * activity's preferences and send user data to a Firestore document.
 */
package app.billing

import android.app.Activity
import android.util.Log
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle
import com.caltabex.iap_credits_module.firestore.FirestoreManager
import com.caltabex.iap_credits_module.model.FirebaseData
import com.caltabex.iap_credits_module.model.hasMap
import credits.CreditStore
import kotlinx.coroutines.CoroutineScope
import app.flow.ProductType
import vj.g0_2
import vj.m0_2

class PurchaseManager(
    val billingLifecycle: BillingClientLifecycle,
    val firestore: FirestoreManager,
    val creditStore: CreditStore,
    scope: CoroutineScope,
) {

    companion object {
        @Volatile
        var instance: PurchaseManager? = null
    }

    init {
        val scope = scope
        g0_2.i(this.billingLifecycle.creditsState, scope, m0_2())
        g0_2.i(this.billingLifecycle.subscriptionState, scope, m0_2())
    }

    fun launchBillingFlow(activity: Activity, params: b3.b_2, type: ProductType) {
        val self = this.billingLifecycle
        val client = self.billingClient
        if (!client.r()) {
            Log.e("BillingLifecycle", "launchBillingFlow: BillingClient is not ready")
        }
        self.pendingPurchaseType = type
        val billingClient = self.billingClient
        billingClient.d(activity, params)
    }

    fun saveCredits(activity: Activity, credits: Int) {
        // `getPreferences(0)` opens the activity's own `MODE_PRIVATE` file, so the value is tied
        // to that activity class. `apply` writes to disk asynchronously.
        val editor = activity.getPreferences(0).edit()
        editor.putInt("CREDITS", credits)
        editor.apply()
    }

    fun saveRefillTime(activity: Activity, time: Long) {
        val editor = activity.getPreferences(0).edit()
        editor.putLong("TIME_REFILL", time)
        editor.apply()
    }

    fun saveFirebaseData(data: FirebaseData) {
        val batch = this.firestore.batch
        val docRef =
            batch.a(this.firestore.collectionPath).a(this.firestore.usersColl)
        // `hasMap` turns the data into the update map passed to `docRef.b`. Success and failure
        // are only routed to `ce.a_2` listeners, and nothing is returned to the caller.
        val updates = hasMap(data)
        val task = docRef.b(updates)
        task.addOnSuccessListener(ce.a_2(gi.c_2(0)))
        task.addOnFailureListener(ce.a_2(8))
    }
}
