/*
 * Gives screens billing and account state by reusing LiveData objects owned by the application's
 * billing lifecycle and Firestore manager, so every observer sees the same values. The application
 * must be WelnoDorApplication, or construction fails with a cast error. The companion function
 * builds subscription purchase parameters for a product already loaded into a PlanViewModel. It
 * then hands them to that model's repository to start the billing flow.
 */
package ui.purchase

import android.app.Application
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.billing.PurchaseManager
import app.bridge.ListFactory
import app.bridge.ProductParamsBuilder
import app.bridge.TaggedHolder
import app.callbacks.PurchaseFlowParams
import app.flow.ProductType
import app.premium.PlanViewModel
import billingapi.ProductDetails
import billingapi.ProductDetailsParams
import com.google.android.gms.internal.play_billing.zzbg
import com.caltabex.welnodor.WelnoDorApplication
import upgrade.UpdateParamsBuilder

open class CreditsViewModel(application: Application) : AndroidViewModel(application) {
    val repository: PurchaseManager
    val creditsLive: MutableLiveData<*>
    val premiumLive: MutableLiveData<*>
    val purchaseCreditLive: MutableLiveData<*>
    val subscriptionLive: MutableLiveData<*>
    val yearlyLive: MutableLiveData<*>
    val productStatus : MutableLiveData<*>
    val errorMessage : MutableLiveData<*>

    init {
        val app = application as WelnoDorApplication
        repository = app.appContainer
        this.creditsLive = app.billingClientLifecycle.premiumPurchases
        this.premiumLive = app.billingClientLifecycle.creditsPurchases
        // read only to initialize the lazy values
        val premiumResult = app.billingClientLifecycle.premiumPurchaseResult.value as MutableLiveData<*>
        val subscriptionStatus = app.billingClientLifecycle.subscriptionStatus.value as MutableLiveData<*>
        // These properties wrap the LiveData itself, so .value yields the shared instance, cast to
        // MutableLiveData, and not its current data.
        purchaseCreditLive = app.billingClientLifecycle.creditsPurchaseResult.value as MutableLiveData<*>
        subscriptionLive = app.billingClientLifecycle.purchaseErrorResult.value  as MutableLiveData<*>
        yearlyLive = app.billingClientLifecycle.acknowledgeResult.value as MutableLiveData<*>
        productStatus = app.firestoreManager.subscriptionState
        errorMessage = app.firestoreManager.creditsState
    }

    companion object {
        fun launchSubscriptionFlow(
            vm: PlanViewModel,
            activity: FragmentActivity?,
            basePlanId: String?
        ) {
            if (activity == null) return
            // Nothing happens without an activity, or while no product details have been loaded
            // yet.
            val details = vm.productDetailsLive.value as ProductDetails? ?: return
            var offerToken: String? = null
            val offers = details.subscriptionOffers
            if (offers != null) {
                // The offer whose offerId equals basePlanId supplies the token. With no match or
                // no offers list, the token falls back to the empty string, and the check below
                // throws IllegalArgumentException before any flow is launched.
                val offer = offers.firstOrNull { it.offerId == basePlanId }
                offerToken = offer?.offerToken
            }
            if (offerToken == null) {
                offerToken = ""
            }
            val flowBuilder = TaggedHolder(13, false)
            flowBuilder.extra = UpdateParamsBuilder(7)
            val paramsBuilder = ProductParamsBuilder(12, false)
            paramsBuilder.productDetails = details
            details.defaultOffer?.offerToken?.let {
                paramsBuilder.offerToken = it
            }
            if (TextUtils.isEmpty(offerToken)) {
                throw IllegalArgumentException("offerToken can not be empty")
            }
            paramsBuilder.offerToken = offerToken
            zzbg.zzc(paramsBuilder.productDetails as ProductDetails?, "ProductDetails is required for constructing ProductDetailsParams.")
            val list = ListFactory.listOf(ProductDetailsParams(paramsBuilder))
            // The single params entry becomes the flow's item list before build, and the launch is
            // tagged with ProductType.SUBS.
            flowBuilder.items = ArrayList(list)
            val flow: PurchaseFlowParams = flowBuilder.build()
            vm.repository.launchBillingFlow(activity, flow, ProductType.SUBS)
        }
    }
}
