/*
 * Shows a premium subscription bottom sheet over the activity's shared video player. It offers a
 * weekly or yearly plan and keeps the purchase result and price text in sync with PlanViewModel
 * through LiveData observers. bindViews wires the click actions and both observers, and
 * setPlanSelected keeps the two plan controls mutually exclusive. onCreate and onDestroyView make
 * paired calls on the activity's player. dismissSheet restores the status bar colour that onCreate
 * turned black.
 */
package app.premium

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.actions.PriceClickAction
import app.binding.SubscriptionBinding
import common.AppUtils
import l5.FirstRunFlags
import app.util.setClickAction
import com.android.billingclient.api.ProductDetails
import com.caltabex.welnodor.ui.webview.WebViewFragment
import com.google.firebase.auth.FirebaseAuth
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import ui.purchase.BindingBottomSheetFragment
import java.util.Calendar

class PremiumFragment : BindingBottomSheetFragment<SubscriptionBinding>() {

    /**
     * Invoked with the purchase outcome, but only while awaitingResult is true.
     */
    var onResult: ((Boolean) -> Unit)? = null
    /**
     * Gates the purchaseResult observer so each request reports at most one outcome; the observer
     * clears it on the first emission it handles.
     */
    var awaitingResult = false
    val viewModel: PlanViewModel by viewModels()
    @JvmField
    val auth = FirebaseAuth.getInstance()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        SubscriptionBinding.inflate(inflater, container)

    override fun bindViews() {
        val binding = binding
        val priceLayout = binding.layoutPriceWeeklyYearly
        val weeklyPrice = binding.layoutPriceWeekly
        val animeProText = binding.tvAnimePro
        val activity = activity as? MainActivity
        binding.videoView.player = activity?.player

        val gradientPart = " Anime Filter Pro"
        val spannable = SpannableString(gradientPart)
        val pinkColor = context?.getColor(R.color.pink) ?: Color.WHITE
        // " Anime Filter Pro" has 17 characters, so the pink span covers indices 14 to 17 ("Pro")
        // and the white span covers 0 to 14.
        spannable.setSpan(ForegroundColorSpan(pinkColor), spannable.length - 3, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(Color.WHITE), 0, spannable.length - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        animeProText.text = spannable
        animeProText.setShadowLayer(animeProText.textSize, 0f, 0f, Color.TRANSPARENT)

        // Falls back to 0 when the activity is gone, which makes the elapsed time the whole epoch
        // value.
        val timeSinceInstallInSeconds = this.activity?.let { AppUtils.getTimeFirstUsing(it) } ?: 0L
        val showYearlyWeek = this.activity?.getPreferences(Context.MODE_PRIVATE)?.getLong("SHOW_YEARLY_AT_SECOND", 0L) ?: 0L
        val currentTimeSeconds = Calendar.getInstance().timeInMillis / 1000
        // The yearly layout shows once the elapsed seconds reach the stored threshold, and an
        // unset threshold is 0. For example, install at 1,000,000 s, now 1,600,000 s and threshold
        // 604,800 give 600,000 < 604,800, so only the weekly price shows.
        val showYearly = (currentTimeSeconds - timeSinceInstallInSeconds >= showYearlyWeek)

        if (!showYearly) {
            weeklyPrice.visibility = View.VISIBLE
            priceLayout.visibility = View.GONE
        } else {
            weeklyPrice.visibility = View.GONE
            priceLayout.visibility = View.VISIBLE
        }

        binding.root.setClickAction {}
        binding.btnPurchase.setClickAction(PriceClickAction(this, showYearly, 2))
        binding.btnClose.setClickAction(AuthMenuAction(this, 1))
        binding.btnTerms.setClickAction(AuthMenuAction(this, 2))
        binding.btnPolicy.setClickAction(AuthMenuAction(this, 3))

        // Yearly is selected by default, and this is done before the radio listeners are attached
        // so it fires no callback.
        setPlanSelected(false)
        binding.btnWeekly.setOnClickListener(PasswordVisibilityListener(this, 0))
        binding.btnYearly.setOnClickListener(PasswordVisibilityListener(this, 1))
        // The two radio listeners feed back into each other but settle. Checking weekly calls
        // setPlanSelected(true), which unchecks yearly, and yearly's listener then calls
        // setPlanSelected(true) again with no further change.
        binding.radioWeekly.setOnCheckedChangeListener { _, checked -> setPlanSelected(checked) }
        binding.radioYearly.setOnCheckedChangeListener { _, checked -> setPlanSelected(!checked) }
        binding.btnSignIn.setClickAction(AuthMenuAction(this, 0))

        // The awaiting flag is cleared before branching, so later emissions are ignored. A pending
        // purchase only shows a toast and leaves the sheet open.
        viewModel.purchaseCreditLive.observe(viewLifecycleOwner) { result ->
            val isPremium = result == true
            if (awaitingResult) {
                onResult?.invoke(isPremium)
                awaitingResult = false
                if (isPremium) {
                    val credits = viewModel
                    this.activity?.let { credits.repository.saveRefillTime(it, 0L) }
                    (this.activity as? MainActivity)?.let { mainActivity ->
                        mainActivity.firebaseAnalytics.logEvent("subscription_success", null)
                    }
                    dismissSheet()
                } else if (viewModel.isPending.value == true) {
                    context?.let { Toast.makeText(it, it.getString(R.string.msg_subscription_pending), Toast.LENGTH_LONG).show() }
                } else {
                    (this.activity as? MainActivity)?.let { mainActivity ->
                        mainActivity.firebaseAnalytics.logEvent("subscription_failed", null)
                    }
                }
            }
        }

        // Returns the first nested value of the entry whose a is "weekly". Any null step or
        // missing entry yields an empty string, so the text shows the format with no price.
        val formatPrice = { price: ProductDetails? ->
            price?.subscriptionOfferDetails?.firstOrNull { plan -> plan.basePlanId == "weekly" }?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: ""
        }

        val formatYearlyPrice = { price: ProductDetails? ->
            price?.subscriptionOfferDetails?.firstOrNull { plan -> plan.basePlanId == "yearly" }?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: ""
        }

        viewModel.creditsLive.observe(viewLifecycleOwner) { plan ->
            val weeklyPrice = formatPrice(plan as ProductDetails?)
            val yearlyPrice = formatYearlyPrice(plan)
            // The emission can arrive after the binding is released, so the text is written only
            // while it still exists.
            if (_binding != null) {
                this.binding.tvPriceWeekly.text = getString(R.string.txt_price_subscription, weeklyPrice)
                this.binding.tvPriceYearly.text = getString(R.string.txt_price_subscription_yearly, yearlyPrice)
                this.binding.layoutPriceWeekly.text = getString(R.string.txt_price_upgrade_weekly, weeklyPrice)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SheetDialogPremium)
        activity?.window?.statusBarColor = Color.BLACK
        (activity as? MainActivity)?.player?.let {
            // Played here, paused and rewound in onDestroyView.
            it.playWhenReady = true
        }
    }

    override fun onDestroyView() {
        // Set on every view destruction, whether the sheet closed through a purchase or a
        // dismissal.
        FirstRunFlags.shouldShowPremium = false
        with(binding.videoView) {
            // Detaches the shared activity player from this view before the view goes away.
            player = null
        }
        (activity as? MainActivity)?.let {
            it.player?.let {
                it.playWhenReady = false
                it.seekTo(it.currentMediaItemIndex, 0L)
            }
        }
        // Called last because the steps above still read binding.
        super.onDestroyView()
    }

    override fun dismissSheet() {
        // Undoes the black status bar set in onCreate before the sheet closes.
        activity?.let { it.window?.statusBarColor = ContextCompat.getColor(it, R.color.background) }
        super.dismissSheet()
    }

    fun showWebDialog(title: String, url: String) {
        val terms = WebViewFragment()
        // WebViewFragment reads these two keys from its arguments.
        terms.arguments = Bundle().apply {
            putString("URL_STRING", url)
            putString("TITLE", title)
        }
        terms.show(parentFragmentManager, WebViewFragment::class.simpleName)
    }

    /**
     * Exactly one plan's radio, button and text are marked at any time. Passing false selects
     * yearly.
     */
    fun setPlanSelected(isWeeklySelected: Boolean) {
        binding.radioWeekly.isChecked = isWeeklySelected
        binding.btnWeekly.isSelected = isWeeklySelected
        binding.tvWeekly.isSelected = isWeeklySelected
        binding.radioYearly.isChecked = !isWeeklySelected
        binding.btnYearly.isSelected = !isWeeklySelected
        binding.tvYearly.isSelected = !isWeeklySelected
    }
}
