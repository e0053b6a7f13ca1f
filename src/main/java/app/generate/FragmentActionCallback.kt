/*
 * Runs one of several actions on a GenerateFragment each time it is invoked as a no-argument
 * function, chosen by the integer kind fixed at construction. Kind 6 gates generation: it starts
 * generation directly, or it shows loading and re-queries purchases based on sign-in and the view
 * model's user status. The other kinds open an image picker, a strength dialog, a subscription
 * sheet or a text-input sheet, log an analytics event, close the screen, or start generation
 * outright. The subscription and text-input sheets get a GenerateObserverCallback bound to the
 * same fragment, so their results come back to it.
 */
package app.generate

import android.os.Bundle
import app.iap.analytics.AppHelper
import app.strength.StrengthDialog
import com.bumptech.glide.e
import com.google.android.gms.internal.mlkit_vision_face_bundled.a
import com.caltabex.welnodor.ui.generate.GenerateFragment
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.welnodor.ui.subscriptions.SubscriptionFragment
import com.caltabex.iap_credits_module.UserStatus
import com.caltabex.iap_credits_module.firestore.FirestoreManager
import ui.inputtext.TextInputBottomSheet

class FragmentActionCallback(
    private val fragment: GenerateFragment,
    private val kind: Int
) : Function0<Unit> {

    override fun invoke() {

        // Any kind outside 0 to 6, including negative values, falls to the else branch and opens
        // the text-input sheet.
        when (kind) {
            6 -> {
                val activity = fragment.activity as? MainActivity
                // If the host is not a MainActivity, the safe cast yields null and null == true is
                // false, so that host is treated as not signed in.
                if (activity?.isSignedIn == true) {
                    fragment.startGeneration()
                } else {
                    // A null status becomes UNKNOWN, which is neither PAID_VERSION nor FREE and so
                    // takes the final branch.
                    val userStatus =
                        fragment.viewModel.userStatus.value ?: UserStatus.UNKNOWN

                    if (userStatus == UserStatus.PAID_VERSION) {
                        fragment.startGeneration()
                    } else if (userStatus == UserStatus.FREE) {
                        // Free users get no generation from this branch: it only marks the
                        // subscription flow, shows loading and re-queries both subscription and
                        // one-time purchases.
                        fragment.isSubscriptionFlow = true
                        fragment.showLoading()
                        val manager = fragment.viewModel.purchaseManager.lifecycle
                        manager.querySubscriptionPurchases() // query for purchases
                        manager.queryOneTimeProductPurchases()
                    } else {
                        // Unknown or any other status marks the credits flow instead, and it
                        // reloads user data from Firestore before the same two purchase queries.
                        fragment.showLoading()
                        fragment.isCreditsFlow = true
                        val purchaseManager = fragment.viewModel.purchaseManager
                        FirestoreManager.loadUserData(purchaseManager.firestore)
                        val lifecycle = purchaseManager.lifecycle
                        lifecycle.querySubscriptionPurchases()
                        lifecycle.queryOneTimeProductPurchases()
                    }
                }
            }

            5 -> {
                // The fragment itself is set to receive the picker's callbacks, and the picker is
                // attached through the fragment's own addFragment.
                val imagePicker = AppHelper.newImagePickerFragment(fragment.themeData, true,true, 24).apply {
                    callbackListener = fragment
                }
                fragment.addFragment(imagePicker)
            }

            4 -> {
                StrengthDialog().show(
                    fragment.parentFragmentManager,
                    StrengthDialog::class.simpleName
                )
            }


            3 -> {
                (fragment.activity as? MainActivity)?.removeFragment()
                fragment.parentFragmentManager.popBackStack()
            }

            2 -> {
                (fragment.activity as? MainActivity)?.let {
                    // The event is logged only when the host is a MainActivity, and nothing
                    // happens otherwise.
                    a.i(it.analytics, "purchase_credit_begin")
                }
            }


            1 -> {
                val parentFragmentManager = fragment.parentFragmentManager
                val subscriptionFragment =
                    SubscriptionFragment().apply {
                        listener = GenerateObserverCallback(
                            fragment,
                            1
                        )
                    }
                // The sheet is shown only while e.a is true, and the flag is cleared first, so
                // repeat invokes show nothing until something sets it again.
                if (e.a) {
                    e.a = false
                    subscriptionFragment.show(
                        parentFragmentManager,
                        SubscriptionFragment::class.simpleName
                    )
                }

            }

            0 -> fragment.startGeneration()

            else -> {
                // The binding is dereferenced with !!, so this branch does nothing once the
                // fragment's view is gone.
                if (!fragment.isDestroyedView()) {
                    val defaultText = fragment.binding!!.textInput.text.toString()
                    val textInputBottomSheet = TextInputBottomSheet()
                        .apply {
                            // The sheet is prefilled with the fragment's current input text under
                            // the TEXT_INPUT key.
                            arguments = Bundle().apply {
                                putString("TEXT_INPUT", defaultText)
                            }
                            // Submitted text is routed back to the fragment through
                            // GenerateObserverCallback kind 3.
                            onTextSubmitted = GenerateObserverCallback(
                                fragment,
                                3
                            )

                        }

                    textInputBottomSheet.show(
                        fragment.parentFragmentManager,
                        TextInputBottomSheet::class.java.simpleName
                    )
                }
            }

        }

    }
}
