/*
 * Coordinates in-app purchases around a shared BillingClientLifecycle, stores credit counts and
 * refill times in an activity's private preferences, and writes user data to a Firestore document.
 * Building the manager starts collecting the lifecycle's acknowledge and consume flows in the
 * caller's scope. launchBillingFlow2 stores the purchase type on the lifecycle just before
 * starting the flow.
 */
package app.billing3

import android.app.Activity
import android.content.Context
import android.util.Log
import app.data.FirebaseData
import app.prefs.PreferenceStore
import app.billing.BillingFlowParams
import com.bumptech.glide.c
import com.caltabex.iap_credits_module.PurchaseType
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle
import com.caltabex.iap_credits_module.firestore.FirestoreManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

class BillingPurchaseManager(
    val lifecycle: BillingClientLifecycle,
    val firestore: FirestoreManager,
    val prefsStore: PreferenceStore,
    scope: CoroutineScope
) {
    // Start sharing both billing flows in the given scope right away
    init {
        // With SharingStarted.Eagerly, collection of the upstream flow begins immediately and
        // lasts until the scope is cancelled, with false as the initial value.
        lifecycle.acknowledgeState.stateIn(scope, SharingStarted.Eagerly, false)
        lifecycle.consumeState.stateIn(scope, SharingStarted.Eagerly, false)
    }


    fun launchBillingFlow2(
        activity: Activity,
        params: BillingFlowParams,
        purchaseType: PurchaseType
    ) {
        if (!lifecycle.billingClient.isReady) {
            Log.e("BillingLifecycle", "launchBillingFlow: BillingClient is not ready")
        }
        // Set before launchBillingFlow so the type is already on the lifecycle when the flow
        // starts.
        lifecycle.purchaseType = purchaseType
        lifecycle.billingClient.launchBillingFlow(activity, params)
    }


    fun saveCredits(activity: Activity, credits: Int) {
        // getPreferences uses a file tied to this activity's class, so values saved here are only
        // read back through the same activity class; apply() writes to disk asynchronously.
        val sharedPref =  activity.getPreferences(Context.MODE_PRIVATE)
        with (sharedPref.edit()) {
            putInt("CREDITS", credits)
            apply()
        }
    }

    fun saveRefillTime(activity: Activity, refillTime: Long) {
        val sharedPref =  activity.getPreferences(Context.MODE_PRIVATE)
        with (sharedPref.edit()) {
            putLong("TIME_REFILL", refillTime)
            apply()
        }
    }

    fun saveUserData(userData: FirebaseData) {
            // The document lives at collection infoDocument, id userId, and set() replaces its
            // whole contents.
            val userRef = firestore.firestore.collection(firestore.infoDocument).document(firestore.userId)
            userRef.set(c.e(userData))
                .addOnSuccessListener {
                }
                .addOnFailureListener {
                }
    }

    companion object {
        @Volatile
        private var INSTANCE: BillingPurchaseManager? = null

        fun getInstance(): BillingPurchaseManager? {
            return INSTANCE
        }
    }
}
