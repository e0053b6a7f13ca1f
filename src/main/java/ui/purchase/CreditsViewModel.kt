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
import app.data.FirebaseData
import app.premium.PlanViewModel
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.caltabex.iap_credits_module.PurchaseType
import com.caltabex.iap_credits_module.UserStatus
import com.caltabex.welnodor.WelnoDorApplication

open class CreditsViewModel(application: Application) : AndroidViewModel(application) {
    val repository: PurchaseManager
    val creditsLive: MutableLiveData<*>
    val premiumLive: MutableLiveData<*>
    val purchaseCreditLive: MutableLiveData<*>
    val subscriptionLive: MutableLiveData<*>
    val yearlyLive: MutableLiveData<*>
    val productStatus : MutableLiveData<*>
    val errorMessage : MutableLiveData<*>
    /** The usersInfo record (the splash's onboarding flag) and the user's status. */
    val creditSnapshot: MutableLiveData<FirebaseData?> = (application as WelnoDorApplication).firestoreManager.userInfo
    val userStatus: MutableLiveData<UserStatus> = (application as WelnoDorApplication).firestoreManager.subscriptionState

    init {
        val app = application as WelnoDorApplication
        repository = app.appContainer
        this.creditsLive = app.billingClientLifecycle.premiumPurchases
        this.premiumLive = app.billingClientLifecycle.creditsPurchases
        // These are the lifecycle's shared LiveData objects, so every screen observes the same
        // values.
        purchaseCreditLive = app.billingClientLifecycle.creditsPurchaseResult
        subscriptionLive = app.billingClientLifecycle.purchaseErrorResult
        yearlyLive = app.billingClientLifecycle.acknowledgeResult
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
            val details = vm.creditsLive.value as ProductDetails? ?: return
            var offerToken: String? = null
            val offers = details.subscriptionOfferDetails
            if (offers != null) {
                // The offer whose base plan equals basePlanId supplies the token. With no match or
                // no offers list, the token falls back to the empty string, and the check below
                // throws IllegalArgumentException before any flow is launched.
                val offer = offers.firstOrNull { it.basePlanId == basePlanId }
                offerToken = offer?.offerToken
            }
            if (offerToken == null) {
                offerToken = ""
            }
            if (TextUtils.isEmpty(offerToken)) {
                throw IllegalArgumentException("offerToken can not be empty")
            }
            val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details)
                .setOfferToken(offerToken)
                .build()
            // The single params entry becomes the flow's item list, and the launch is tagged with
            // PurchaseType.SUBS.
            val flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams)).build()
            vm.repository.launchBillingFlow(activity, flow, PurchaseType.SUBS)
        }
    }
}
