/*
 * Base for purchase screens: each subclass gets a PurchaseViewModel scoped to the fragment, four
 * state flags and a setupUi to implement, and can call setupData on a BillingActivity host.
 */
package com.caltabex.iap_credits_module.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.billing2.BillingActivity
import app.billing2.PurchaseViewModel

abstract class IAPBaseFragment : Fragment() {

    val viewModel: PurchaseViewModel by viewModels()

    var isDisplayed = false
    var isRestored = false
    var isLoading = false
    var isReady = false

    open fun onPostInit() {}

    abstract fun setupUi()

    /**
     * Does nothing when the fragment is detached or its activity is not a BillingActivity, because
     * the safe cast then gives null.
     */
    fun notifyHostActivity() {
        (activity as? BillingActivity)?.setupData()
    }
}
