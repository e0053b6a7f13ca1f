/*
 * Maps an integer kind to one of several no-argument UI actions run against a captured
 * GenerateFragment. Kinds 0 and 6 start generation. Kind 6 first checks for an unlock or a paid
 * subscription, and otherwise opens the drawer and refreshes purchase state. The other kinds open
 * the premium, strength or text-input dialogs, log an analytics event, dismiss the filter dialog
 * or launch the picker. Every branch returns Unit, so callers get no result.
 */
package app.generate

import app.premium.PremiumFragment
import app.ui.dialog.StrengthDialogFragment
import app.binding.EditorPanelBinding
import android.os.Bundle
import com.caltabex.iap_credits_module.UserStatus
import com.caltabex.welnodor.ui.main.MainActivity
import ui.purchase.MainActivityListener
import textinput.TextInputDialog
import l5.FirstRunFlags

/**
 * kind is fixed at construction; any value outside 0 to 6 falls through to the text-input branch.
 */
class ActivityAction(private val captured: GenerateFragment, private val kind: Int) : Function0<Any> {

        override fun invoke(): Any {
                when (kind) {
                        0 -> {
                                captured.startGeneration()
                                return Unit
                        }

                        1 -> {
                                val outer2 = captured
                                val premiumFragment = PremiumFragment()
                                // The premium screen reports back through a MainActivityListener
                                // built with kind 4 on the same fragment.
                                premiumFragment.onResult = MainActivityListener(outer2, 4)
                                // The flag is cleared before l0 is called, so only an invocation
                                // made while it is still true reaches l0; later ones do nothing.
                                if (FirstRunFlags.shouldShowPremium) {
                                    FirstRunFlags.shouldShowPremium = false
                                    premiumFragment.show(outer2.parentFragmentManager, PremiumFragment::class.simpleName)
                                }
                                return Unit
                        }

                        2 -> {
                                val fragment = captured
                                // as? yields null when n() is not a MainActivity, and then no
                                // event is logged.
                                val activity =
                                        fragment.activity as? MainActivity
                                if (activity != null) {
                                        activity.firebaseAnalytics.logEvent("purchase_credit_begin", null)
                                }
                                return Unit
                        }

                        3 -> {
                                val fragment = captured
                                val activity2 =
                                        fragment.activity as? MainActivity
                                // dismissFilterDialog runs only for a MainActivity host, but the
                                // back stack is popped in every case.
                                activity2?.dismissFilterDialog()
                                fragment.parentFragmentManager.popBackStack()
                                return Unit
                        }

                        4 -> {
                                // A new StrengthDialogFragment is created on every invocation and
                                // passed to l0 with its simple class name.
                                val dialog = StrengthDialogFragment()
                                dialog.show(
                                        captured.parentFragmentManager,
                                        StrengthDialogFragment::class.simpleName,
                                )
                                return Unit
                        }

                        5 -> {
                                captured.resultLauncher.showDialog()
                                return Unit
                        }

                        6 -> {
                                val outer = captured
                                val activity = outer.activity as? MainActivity
                                // A signed-in MainActivity skips the subscription check entirely;
                                // otherwise a null status is treated as UNKNOWN, so it takes the
                                // last branch.
                                if (activity != null && activity.isSignedIn) {
                                        outer.startGeneration()
                                } else {
                                        var status = outer.viewModel.productStatus.value as UserStatus?
                                        if (status == null) {
                                                status = UserStatus.UNKNOWN
                                        }
                                        if (status === UserStatus.PAID_VERSION) {
                                                outer.startGeneration()
                                        } else if (status === UserStatus.FREE) {
                                                // A FREE user gets the drawer and a fresh query of
                                                // both subscription and one-time purchases instead
                                                // of generation.
                                                outer.pendingPurchaseUpdate = true
                                                outer.toggleDrawer()
                                                val purchaseManager3 =
                                                        outer.viewModel.repository
                                                purchaseManager3.billingLifecycle.querySubscriptionPurchases()
                                                purchaseManager3.billingLifecycle.queryOneTimePurchases()
                                        } else {
                                                // Any status other than PAID_VERSION or FREE,
                                                // including the UNKNOWN substituted for null,
                                                // toggles the drawer, marks
                                                // pendingSubscriptionResult and starts a Firestore
                                                // sync on the IO dispatcher before re-querying
                                                // purchases.
                                                outer.toggleDrawer()
                                                outer.pendingSubscriptionResult = true
                                                val purchaseManager =
                                                        outer.viewModel.repository
                                                // The Firestore reload answers asynchronously, so
                                                // the two queries below start without waiting for
                                                // it.
                                                purchaseManager.firestore.getDataUser()
                                                purchaseManager.billingLifecycle.querySubscriptionPurchases()
                                                purchaseManager.billingLifecycle.queryOneTimePurchases()
                                        }
                                }
                                return Unit
                        }

                        else -> {
                                val outer = captured
                                // Skips the dialog when the binding is already released, since
                                // reading nameText needs it.
                                if (!outer.isBindingReleased()) {
                                    val text = (outer.binding as EditorPanelBinding).nameText.text.toString()
                                    val dialog = TextInputDialog()
                                    val bundle = Bundle()
                                    // The current name text is passed to the dialog under the
                                    // TEXT_INPUT key.
                                    bundle.putString("TEXT_INPUT", text)
                                    dialog.arguments = bundle
                                    // Submissions come back through a MainActivityListener built
                                    // with kind 6 on this fragment.
                                    dialog.onSubmit = MainActivityListener(outer, 6)
                                    dialog.show(outer.parentFragmentManager, TextInputDialog::class.java.simpleName)
                                }
                                return Unit
                        }
                }
        }
}
