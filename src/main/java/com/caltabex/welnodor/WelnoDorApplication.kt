/*
 * Supplies the purchase dependencies as process-wide singletons, each created lazily with
 * double-checked locking on its own lock object. getAppContainer fetches the billing lifecycle,
 * Firestore manager and credit store, then builds the PurchaseManager from them on the first call
 * only.
 */
package com.caltabex.welnodor

import android.app.Application
import android.provider.Settings
import app.billing.PurchaseManager
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle
import com.caltabex.iap_credits_module.firestore.FirestoreManager
import credits.CreditStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class WelnoDorApplication : Application() {

    fun getBillingClientLifecycle(): BillingClientLifecycle {
        return BillingClientLifecycle.instance ?: synchronized(BillingClientLifecycle.mutex) {
            BillingClientLifecycle.instance ?: BillingClientLifecycle(this).also {
                BillingClientLifecycle.instance = it
            }
        }
    }

    fun getFirestoreManager(): FirestoreManager {
        // The device ID is read on every call but used only when the FirestoreManager is first
        // constructed; later calls return the stored instance whatever the ID is.
        val deviceId: String = Settings.Secure.getString(this.contentResolver, "android_id")
        return FirestoreManager.instance ?: synchronized(FirestoreManager.defaultLimiter) {
            FirestoreManager.instance ?: FirestoreManager(deviceId).also {
                FirestoreManager.instance = it
            }
        }
    }

    fun getAppContainer(): PurchaseManager {
        val billingClientLifecycle = getBillingClientLifecycle()
        val firestoreManager = getFirestoreManager()
        val creditStore = CreditStore.instance ?: synchronized(CreditStore) {
            CreditStore.instance ?: CreditStore().also {
                CreditStore.instance = it
            }
        }
        // A new scope is created on every call, but only the scope from the call that constructs
        // the PurchaseManager is kept.
        val scope = CoroutineScope(Job() + Dispatchers.Default)
        return PurchaseManager.instance ?: synchronized(PurchaseManager) {
            PurchaseManager.instance ?: PurchaseManager(billingClientLifecycle, firestoreManager, creditStore, scope).also {
                PurchaseManager.instance = it
            }
        }
    }

}
