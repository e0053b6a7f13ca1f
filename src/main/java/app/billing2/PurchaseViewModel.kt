/*
 * View model that exposes the application's billing and Firestore LiveData under its own property
 * names. It also offers a static helper that launches a subscription purchase. The helper takes
 * the current product details from a SubscriptionViewModel and picks the offer token that matches
 * the requested offer id. It then builds the billing flow parameters and passes them, as a
 * subscription, to that view model's billing lifecycle. The property names do not match their
 * sources: creditsData holds subscriptionPurchases and firstRunData holds creditsPurchases.
 */
package app.billing2

import android.app.Application
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import app.subscription.SubscriptionViewModel
import com.google.android.gms.internal.play_billing.zzbg
import com.caltabex.welnodor.WelnoDorApplication
import com.caltabex.iap_credits_module.PurchaseType

/**
 * Every property casts the application, so this throws unless it is an WelnoDorApplication.
 */
open class PurchaseViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * createRepository is called once for each view model instance.
     */
    val repository = (application as WelnoDorApplication).createRepository()
    val creditsData = (application as WelnoDorApplication).billingLifecycle.subscriptionPurchases
    val firstRunData = (application as WelnoDorApplication).billingLifecycle.creditsPurchases

    init {
        // Forces the lazily created results to be initialized
        (application as WelnoDorApplication).billingLifecycle.premiumResult
        (application as WelnoDorApplication).billingLifecycle.creditsResult
    }

    val overrideData = (application as WelnoDorApplication).billingLifecycle.acknowledgedResult
    val ratingData = (application as WelnoDorApplication).billingLifecycle.queryResult

    val priceData = (application as WelnoDorApplication).firestoreManager.userStatus
    val yearlyData = (application as WelnoDorApplication).firestoreManager.userInfo

    companion object {
        @JvmStatic
        fun launchBillingFlow(
            viewModel: SubscriptionViewModel,
            activity: FragmentActivity?,
            offerId: String?,
        ) {
            val productDetailsViewModel = viewModel
            // A null activity or missing product details makes the call return without doing
            // anything.
            if (activity != null) {
                productDetailsViewModel.productDetails.value?.let { productDetails ->
                    val offerToken = (productDetails.h
                        ?.firstOrNull { (it as b0.p_2).a == offerId } as b0.p_2?)
                        ?.b
                        ?: ""
                    val billingFlowParamsBuilder = b0.f(0, false)
                    billingFlowParamsBuilder.c = l4.c(1)
                    val productDetailsParamsBuilder = b0.f(1, false)
                    productDetailsParamsBuilder.b = productDetails
                    // A one-time offer token is taken first and then replaced by the chosen offer token
                    val oneTimeOfferToken = productDetails.a()?.b
                    if (oneTimeOfferToken != null) {
                        productDetailsParamsBuilder.c = oneTimeOfferToken
                    }
                    // An empty token throws IllegalArgumentException, so an unmatched offerId
                    // aborts the purchase instead of launching it.
                    if (TextUtils.isEmpty(offerToken)) {
                        throw IllegalArgumentException("offerToken can not be empty")
                    }
                    productDetailsParamsBuilder.c = offerToken
                    zzbg.zzc(
                        productDetailsParamsBuilder.b,
                        "ProductDetails is required for constructing ProductDetailsParams."
                    )
                    // The flow carries exactly one product entry.
                    billingFlowParamsBuilder.b = ArrayList(listOf(b0.g_2(productDetailsParamsBuilder)))
                    viewModel.billingClientLifecycle.launchBillingFlow2(
                        activity,
                        billingFlowParamsBuilder.f(),
                        PurchaseType.SUBS
                    )
                }
            }
        }
    }
}
