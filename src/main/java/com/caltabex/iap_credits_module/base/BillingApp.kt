package com.caltabex.iap_credits_module.base

import app.billing.PurchaseManager
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle
import com.caltabex.iap_credits_module.firestore.FirestoreManager

/**
 * What MainActivity needs of the Application: the billing lifecycle, the Firestore manager and
 * the purchase repository built from both.
 */
interface BillingApp {
    val billingClientLifecycle: BillingClientLifecycle
    val firestoreManager: FirestoreManager
    val appContainer: PurchaseManager
}
