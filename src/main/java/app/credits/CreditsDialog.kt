/*
 * Shows the user's credit balance in a non-cancelable bottom sheet and wires its buttons to
 * actions that the caller assigns. onCreateView checks that every required view exists and builds
 * the binding. onViewCreated then draws the state and subscribes to the view model.
 * updateCreditsUi reads CREDITS, FREE_CREDIT_OVERRIDE and REFILL_COUNT from the activity's private
 * preferences, so it needs an attached activity. With zero credits it may start a RefillCountdown
 * or call refillCredits, which writes the new totals, syncs them through the repository and
 * redraws.
 */
package app.credits

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.caltabex.iap_credits_module.PurchaseType
import com.caltabex.welnodor.R
import app.data.FirebaseData
import app.databinding.CreditsBinding
import app.generate.ActivityAction
import app.generate2.RefillCountdown
import app.util.AppHelpers
import common.AppUtils
import ui.purchase.MainActivityListener
import java.util.Calendar
import kotlin.math.max

class CreditsDialog : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.SheetDialogCredits)
    }

    lateinit var binding: CreditsBinding

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Back presses and outside taps cannot dismiss the sheet, so the close button is the only
        // way out.
        dialog?.setCancelable(false)
        val view = inflater.inflate(R.layout.popup_credit, container, false)

        // Looks up a required child view and fails with its resource name when it is missing
        fun find(id: Int): View {
            val found: View? = ViewBindings.findChildViewById(view, id)
            return found ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
            )
        }

        val btnBuyCredits = find(R.id.btn_buy_credits) as ConstraintLayout
        val btnClose = find(R.id.btn_close) as FrameLayout
        val btnGenerate = find(R.id.btn_generate) as ConstraintLayout
        val btnUpgrade = find(R.id.btn_upgrade) as ConstraintLayout
        val creditOne = find(R.id.credit_one) as ImageView
        val creditThree = find(R.id.credit_three) as ImageView
        val creditTwo = find(R.id.credit_two) as ImageView
        // The result is discarded, but the lookup still throws if this view is missing from the
        // layout.
        find(R.id.frame_content) as TableRow
        val iconUpgrade = find(R.id.icon_upgrade) as ImageView
        val layoutNumberCredits = find(R.id.layout_number_credits) as ConstraintLayout
        find(R.id.layout_popup) as LinearLayout
        val layoutRefillTimer = find(R.id.layout_refill_timer) as LinearLayout
        val tvBuyNumCredits = find(R.id.tv_buy_num_credits) as TextView
        val tvNumberCredits = find(R.id.tv_number_credits) as TextView
        val tvPriceCredits = find(R.id.tv_price_credits) as TextView
        val tvSubTitle = find(R.id.tv_sub_title) as TextView
        val tvTimer = find(R.id.tv_timer) as TextView
        find(R.id.tv_title) as TextView
        val tvUpgrade = find(R.id.tv_upgrade) as TextView

        binding = CreditsBinding(
                view as ConstraintLayout,
                btnBuyCredits,
                btnClose,
                btnGenerate,
                btnUpgrade,
                creditOne,
                creditThree,
                creditTwo,
                iconUpgrade,
                layoutNumberCredits,
                layoutRefillTimer,
                tvBuyNumCredits,
                tvNumberCredits,
                tvPriceCredits,
                tvSubTitle,
                tvTimer,
                tvUpgrade
        )

        // Gives the window a transparent background with no title or dim, so only the inflated
        // layout's own shapes are visible.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.elevation = 0f

        return binding.root
    }

    /**
     * Holds the most recent countdown, so that onDestroyView or a true result can cancel it.
     */
    var refillTimer: RefillCountdown? = null

    /**
     * The caller assigns these; while one is null, tapping its button does nothing.
     */
    var buyAction: ActivityAction? = null

    var upgradeAction: ActivityAction? = null

    var generateAction: ActivityAction? = null

    var onResultCallback: MainActivityListener? = null

    /**
     * Emissions from yearlyLive reach onResultCallback only while this is true, and each delivery
     * resets it, so every time it is set yields at most one callback.
     */
    var resultPending = false

    val viewModel: CreditsViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            peekHeight = Resources.getSystem().displayMetrics.heightPixels
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
            isDraggable = false
        }

        updateCreditsUi()
        binding.tvBuyNumCredits.text = getString(R.string.txt_buy_10_credits, 5)

        AppHelpers.setClickAction(binding.btnUpgrade) {
            upgradeAction?.invoke()
        }
        AppHelpers.setClickAction(binding.btnClose) {
            dismiss()
        }
        AppHelpers.setClickAction(binding.btnGenerate) {
            generateAction?.invoke()
        }
        AppHelpers.setClickAction(binding.btnBuyCredits) {
            buyAction?.invoke()
            launchCreditPurchase()
        }

        viewModel.premiumLive.observe(viewLifecycleOwner) {
            // Shows the credit pack's formatted price, or empty text when the product or its
            // offer details are null.
            val statusCode = (it as ProductDetails?)?.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
            binding.tvPriceCredits.text = statusCode
        }
        viewModel.yearlyLive.observe(viewLifecycleOwner) {
            if (resultPending && it is Boolean) {
                onResultCallback?.invoke(it)
                // A true result stops any refill countdown and redraws from the stored balance.
                if (it) {
                    refillTimer?.cancel()
                    updateCreditsUi()
                }
                resultPending = false
            }
        }
    }

    override fun onDestroyView() {
        // Cancels the countdown before the view and its binding are torn down.
        refillTimer?.cancel()
        super.onDestroyView()
    }

    fun updateCreditsUi() {
        // The method is also reached from refillCredits, so it returns quietly when the fragment
        // is detached.
        if (context == null) return
        // A missing activity reads as 0, and a negative stored value is clamped to 0.
        val credits = max(activity?.getPreferences(Context.MODE_PRIVATE)?.getInt("CREDITS", 0) ?: 0, 0)
        // A balance of 0 or 1 uses the singular subtitle, and 2 or more uses the plural one.
        binding.tvSubTitle.text = getString(
                if (credits < 2) R.string.txt_sub_title_credits_popup
                else R.string.txt_sub_title_mutil_credits_popup, credits
        )

        // This filter runs before the visibility changes below, so it sees the icons as the
        // previous call left them. With three visible icons and 2 credits, the first two are
        // enabled and the third is disabled. After a call with more than 3 credits, only creditOne
        // is counted.
        var index = 0
        listOf(binding.creditOne, binding.creditTwo, binding.creditThree)
                .filter { it.visibility == View.VISIBLE }
                .forEach { creditView ->
                    creditView.isEnabled = index++ < credits
                }

        // At zero credits, the upgrade button switches background and selected state to the
        // subscription style.
        binding.btnUpgrade.setBackgroundResource(
                if (credits <= 0) R.drawable.bg_btn_popup_sub
                else R.drawable.bg_btn_generate_credits
        )
        binding.tvUpgrade.isSelected = credits <= 0
        binding.iconUpgrade.isSelected = credits <= 0

        if (credits <= 0) {
            binding.btnBuyCredits.visibility = View.VISIBLE
            binding.btnGenerate.visibility = View.GONE

            val count = activity?.getPreferences(Context.MODE_PRIVATE)?.getInt("FREE_CREDIT_OVERRIDE", 0) ?: 0
            val refillTime = activity?.let { AppUtils.getRefillTime(it) } ?: 0L
            val refillCount = activity?.getPreferences(Context.MODE_PRIVATE)?.getInt("REFILL_COUNT", 0) ?: 0
            // The refill row shows only when a refill time is stored, exactly one refill has been
            // recorded and the override amount is positive.
            val showRefill = refillTime != 0L && refillCount == 1 && count > 0

            binding.layoutRefillTimer.visibility = if (showRefill) View.VISIBLE else View.GONE
            // This also rejects a negative stored time, which passes the nonzero check above.
            if (showRefill && refillTime > 0) {
                activity?.let {
                    val refillTimeFr = AppUtils.getRefillTime(it)
                    // Each return here leaves updateCreditsUi entirely, skipping nothing else
                    // because this is the last step of the zero-credit branch.
                    if (refillTimeFr == 0L) return
                    val refillTimeDu = refillTimeFr - Calendar.getInstance().timeInMillis
                    // Under one second remaining counts as elapsed. A refill due in 500 ms is
                    // granted at once, while one due in 90000 ms starts a 90000 ms countdown.
                    if (refillTimeDu < DateUtils.SECOND_IN_MILLIS) {
                        refillCredits()
                        return
                    }
                    // The countdown receives this dialog and the remaining milliseconds.
                    refillTimer = RefillCountdown(this, refillTimeDu).also { timer ->
                        timer.start()
                    }
                }
            }
        } else {
            binding.btnBuyCredits.visibility = View.GONE
            binding.btnGenerate.visibility = View.VISIBLE
            binding.layoutRefillTimer.visibility = View.GONE
            // Above 3 credits, a "× N" counter replaces the icons. INVISIBLE rather than GONE
            // keeps the row's layout space.
            if (credits > 3) {
                binding.tvNumberCredits.text = "× $credits"
                binding.layoutNumberCredits.visibility = View.VISIBLE
                binding.creditTwo.visibility = View.INVISIBLE
                binding.creditThree.visibility = View.INVISIBLE
            } else {
                binding.layoutNumberCredits.visibility = View.GONE
                binding.creditTwo.visibility = View.VISIBLE
                binding.creditThree.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Grants FREE_CREDIT_OVERRIDE on top of the current balance. For example, an override of 3, a
     * balance of 0 and a refill count of 1 become a balance of 3 and a refill count of 2.
     */
    fun refillCredits() {
        viewModel.let {
            activity?.let { act ->
                it.repository.apply {
                    val credits = act.getPreferences(Context.MODE_PRIVATE).getInt("FREE_CREDIT_OVERRIDE", 0) +
                            act.getPreferences(Context.MODE_PRIVATE).getInt("CREDITS", 0)
                    val refillCount = act.getPreferences(Context.MODE_PRIVATE).getInt("REFILL_COUNT", 0) + 1

                    saveCredits(act, credits)
                    act.getPreferences(Context.MODE_PRIVATE).edit {
                        putInt("REFILL_COUNT", refillCount)
                    }
                    // The refill time is reset to 0, so the next updateCreditsUi call sees no
                    // stored refill.
                    saveRefillTime(act, 0L)
                    // The negation makes onboard true while onboarding is not finished.
                    val onboard = !act.getPreferences(Context.MODE_PRIVATE).getBoolean("FINISH_ON_BOARDING", false)
                    val showRating = act.getPreferences(Context.MODE_PRIVATE).getBoolean("SHOW_RATING", false)
                    val timestamp = AppUtils.getTimeFirstUsing(act)
                    val version = firestore.userId
                    // Sends the same credit and refill values that were just saved locally,
                    // together with the user id, rating flag and stored timestamp.
                    saveFirebaseData(
                        FirebaseData(
                            version,
                            credits,
                            refillCount,
                            showRating,
                            onboard,
                            timestamp
                        )
                    )
                }
            }
        }
        // Redraws with the new balance once the preferences have been written.
        updateCreditsUi()
    }

    /**
     * Buy: launches the billing flow for the credit pack (+5 credits once Play consumes it) and
     * arms resultPending for the "credits updated" answer. Nothing launches while the pack's
     * details have not come from billing.
     */
    fun launchCreditPurchase() {
        val act = activity ?: return
        val details = viewModel.premiumLive.value as ProductDetails? ?: return
        val offer = details.oneTimePurchaseOfferDetails ?: return
        val offerToken = offer.offerToken ?: return
        val product = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(details)
            .setOfferToken(offerToken)
            .build()
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(product)).build()
        resultPending = true
        viewModel.repository.launchBillingFlow(act, params, PurchaseType.IN_APP)
    }
}
