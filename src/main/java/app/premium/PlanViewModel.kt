/*
 * Premium-screen view model inheriting all behaviour from CreditsViewModel, plus whether the
 * last subscription purchase is pending (the billing lifecycle's pendingPurchaseState).
 */
package app.premium

import android.app.Application
import com.caltabex.welnodor.WelnoDorApplication
import ui.purchase.CreditsViewModel

class PlanViewModel(application: Application) : CreditsViewModel(application) {
    val isPending = (application as WelnoDorApplication).billingClientLifecycle.pendingPurchaseState
}
