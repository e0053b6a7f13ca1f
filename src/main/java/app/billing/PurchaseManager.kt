/*
 * Ties the billing lifecycle, the Firestore manager and the credit store together, with a static
 * `instance` slot. On construction it shares the lifecycle's credits and premium states in the
 * given scope. `launchBillingFlow` stores the product type on the lifecycle before launching the
 * flow. The save methods write credits and refill time to the
 * activity's preferences and send user data to a Firestore document.
 */
package app.billing

import android.app.Activity
import android.util.Log
import app.data.FirebaseData
import com.android.billingclient.api.BillingFlowParams
import com.caltabex.iap_credits_module.PurchaseType
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle
import com.caltabex.iap_credits_module.firestore.FirestoreManager
import com.caltabex.iap_credits_module.model.hasMap
import credits.CreditStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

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
        this.billingLifecycle.creditsState.stateIn(scope, SharingStarted.Eagerly, false)
        this.billingLifecycle.premiumState.stateIn(scope, SharingStarted.Eagerly, false)
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams, type: PurchaseType) {
        val self = this.billingLifecycle
        val client = self.billingClient
        if (!client.isReady) {
            Log.e("BillingLifecycle", "launchBillingFlow: BillingClient is not ready")
        }
        self.pendingPurchaseType = type
        val billingClient = self.billingClient
        billingClient.launchBillingFlow(activity, params)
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
        val docRef =
            this.firestore.firestore.collection(this.firestore.infoDocument).document(this.firestore.userId)
        // `hasMap` turns the data into the map written to usersInfo/{id}. Success and failure
        // are only logged, and nothing is returned to the caller.
        val updates = hasMap(data)
        val task = docRef.set(updates)
        task.addOnSuccessListener { Log.d("PurchaseManager", "usersInfo saved") }
        task.addOnFailureListener { Log.e("PurchaseManager", "usersInfo not saved", it) }
    }
}
