/*
 * Supplies the purchase dependencies as process-wide singletons, each created lazily with
 * double-checked locking on its own lock object. getAppContainer fetches the billing lifecycle,
 * Firestore manager and credit store, then builds the PurchaseManager from them on the first call
 * only.
 */
package com.caltabex.welnodor

import android.app.Application
import android.provider.Settings
import com.google.firebase.FirebaseApp
import app.billing.PurchaseManager
import com.caltabex.iap_credits_module.base.BillingApp
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle
import com.caltabex.iap_credits_module.firestore.FirestoreManager
import credits.CreditStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class WelnoDorApplication : Application(), BillingApp {

    override fun onCreate() {
        super.onCreate()
        // The default Firebase app must exist before MainActivity's fields read Firebase; the
        // library's init provider is not merged into this manifest, so it starts here.
        FirebaseApp.initializeApp(this)
    }

    override val billingClientLifecycle: BillingClientLifecycle get() {
        return BillingClientLifecycle.instance ?: synchronized(BillingClientLifecycle.mutex) {
            BillingClientLifecycle.instance ?: BillingClientLifecycle(this).also {
                BillingClientLifecycle.instance = it
            }
        }
    }

    override val firestoreManager: FirestoreManager get() {
        // The device ID is read on every call but used only when the FirestoreManager is first
        // constructed; later calls return the stored instance whatever the ID is.
        val deviceId: String = Settings.Secure.getString(this.contentResolver, "android_id")
        return FirestoreManager.instance ?: synchronized(FirestoreManager.defaultLimiter) {
            FirestoreManager.instance ?: FirestoreManager(deviceId).also {
                FirestoreManager.instance = it
            }
        }
    }

    override val appContainer: PurchaseManager get() {
        val billingClientLifecycle = billingClientLifecycle
        val firestoreManager = firestoreManager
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
