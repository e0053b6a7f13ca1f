/*
 * Shows the subscription screen over the activity's shared video player and undoes that setup when
 * the view goes away. onCreate turns the status bar black and onDestroyView restores it.
 * setupViews styles the title, chooses the weekly or full price layout from the seconds since
 * first open, wires buttons and plan toggles, and observes two LiveData streams from
 * PlanViewModel. After a purchase, onPurchaseFinished swaps in MainTabsFragment.
 */
package app.premium

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelLazy
import app.ui.base.BaseFragment
import billing.PurchaseClickAction
import app.collection.ViewModelAccessor
import app.collection.ViewModelOwnerLambda
import com.google.firebase.auth.FirebaseAuth
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import common.AppUtils
import app.credits.ObserverWrapper
import app.binding.SubscriptionBinding
import app.onboarding.DataFactory
import maintabs.MainTabsFragment
import app.util.AppHelpers
import web.WebPageDialog
import java.util.Calendar

class PremiumFragment2 : BaseFragment<SubscriptionBinding>() {
    var isReady = false
    /**
     * Resolved lazily on the first .value access, which happens in setupViews; the store, extras
     * and factory lambdas all read the same lazily computed owner.
     */
    val viewModel9: ViewModelLazy<PlanViewModel> =
        run {
            val ownerProducer = ViewModelOwnerProvider(this, 1)
            // LazyThreadSafetyMode.NONE computes the owner without locking, so it should only be
            // read from one thread.
            val owner = lazy(LazyThreadSafetyMode.NONE, ViewModelOwnerProvider(ownerProducer, 0))
            val kClass = PlanViewModel::class
            val storeProducer = ViewModelAccessor(owner, 26)
            val extrasProducer = ViewModelAccessor(owner, 27)
            val factoryProducer = ViewModelOwnerLambda(15, this, owner)
            ViewModelLazy(kClass, storeProducer, factoryProducer, extrasProducer)
        }
    val firebaseAuth = FirebaseAuth.getInstance()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): SubscriptionBinding =
        SubscriptionBinding.inflate(inflater, container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.let {
            it.window?.statusBarColor = Color.BLACK
        }
        (activity as? MainActivity)?.player?.apply {
            // These player calls are mirrored in onDestroyView, where g0 gets false instead of
            // true.
            j0()
            g0(1, true)
        }
    }

    override fun setupViews() {
        with(binding) {
            val priceLayout = priceLayout
            val weeklyPrice = weeklyPrice

            val animeProText = animeProText
            val videoView = videoView
            // Reuses MainActivity's player, or null under any other activity; the reference is
            // cleared in onDestroyView.
            videoView.player = (activity as? MainActivity)?.player

            val spannableString = SpannableString(" Anime Filter Pro")
            // For the 17-character string this is 14, so pink covers the last three characters
            // "Pro" and white covers 0 to 14.
            val spaceIndex = spannableString.length - 3
            spannableString.setSpan(
                ForegroundColorSpan(context?.getColor(R.color.pink) ?: Color.WHITE),
                spaceIndex,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(Color.WHITE),
                0,
                spannableString.length - 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            animeProText.text = spannableString
            // The shadow radius follows the text size, but its colour is transparent, so no shadow
            // is visible.
            animeProText.setShadowLayer(animeProText.textSize, 0f, 0f, Color.TRANSPARENT)

            val firstOpenTime = activity?.let { AppUtils.getFirstOpenTime(it) } ?: 0L
            // Without an activity, both values fall back to 0, and a threshold of 0 makes
            // isTrialTime true for any first-open time not in the future. Example: first open at
            // 1000 s, threshold 3600 s, now 2000 s gives 1000 < 3600, so the weekly price shows.
            val secondsToShowYearly = activity?.getPreferences(Context.MODE_PRIVATE)
                ?.getLong("SHOW_YEARLY_AT_SECOND", 0L) ?: 0L
            // The price layout replaces the weekly price once enough seconds have passed since the first open
            val isTrialTime = Calendar.getInstance().timeInMillis / 1000 - firstOpenTime >= secondsToShowYearly
            if (isTrialTime.not()) {
                weeklyPrice.visibility = View.VISIBLE
                priceLayout.visibility = View.GONE
            } else {
                weeklyPrice.visibility = View.GONE
                priceLayout.visibility = View.VISIBLE
            }

            AppHelpers.setClickAction(root, DataFactory(11))
            // The purchase action gets the isTrialTime value computed here, which is not
            // recomputed later.
            AppHelpers.setClickAction(purchaseButton, PurchaseClickAction(this@PremiumFragment2, isTrialTime, 3))
            AppHelpers.setClickAction(closeButton, LoginMenuAction(this@PremiumFragment2, 1))
            AppHelpers.setClickAction(termsButton, LoginMenuAction(this@PremiumFragment2, 2))
            AppHelpers.setClickAction(policyButton, LoginMenuAction(this@PremiumFragment2, 3))
            // Starts with the yearly plan checked.
            setPlanSelected(false)

            weeklyButton.setOnClickListener(AuthVisibilityListener(this@PremiumFragment2, 0))

            yearlyButton.setOnClickListener(AuthVisibilityListener(this@PremiumFragment2, 1))
            weeklyRadio.setOnCheckedChangeListener(SheetPlanToggleListener(this@PremiumFragment2, 0))
            yearlyRadio.setOnCheckedChangeListener(SheetPlanToggleListener(this@PremiumFragment2, 1))

            AppHelpers.setClickAction(signInButton, LoginMenuAction(this@PremiumFragment2, 0))

            // Bound to viewLifecycleOwner, so both observers are removed when the view is
            // destroyed.
            viewModel9.value.purchaseCreditLive.observe(
                viewLifecycleOwner,
                ObserverWrapper(
                    SheetSubscriptionCallback(this@PremiumFragment2, 0),
                    13
                )
            )
            viewModel9.value.creditsLive.observe(
                viewLifecycleOwner,
                ObserverWrapper(
                    SheetSubscriptionCallback(this@PremiumFragment2, 1),
                    13
                )
            )
        }
    }

    override fun onPurchaseFinished() {
        // Passes IS_FROM_ONBOARDING as true in the new fragment's arguments.
        replaceWithSlideRight(MainTabsFragment().apply {
            arguments = Bundle().apply {
                putBoolean("IS_FROM_ONBOARDING", true)
            }
        })
    }

    override fun onDestroyView() {
        // The video view drops the shared player before the player calls below, and all cleanup
        // runs before super.onDestroyView.
        binding.videoView.player = null
        (activity as? MainActivity)?.apply {
            player?.apply {
                j0()
                g0(1, false)
            }
            player?.let { it.v(it.I(), 0L, false) }
        }
        activity?.let {
            it.window?.statusBarColor = ContextCompat.getColor(it, R.color.background)
        }
        super.onDestroyView()
    }

    /**
     * Keeps the plans mutually exclusive: true checks weekly, false checks yearly, and buttons and
     * labels follow. Setting isChecked fires a radio's OnCheckedChangeListener only when its state
     * changes.
     */
    fun setPlanSelected(selected: Boolean) {
        binding.apply {
            weeklyRadio.isChecked = selected
            weeklyButton.isSelected = selected
            weeklyText.isSelected = selected
            yearlyRadio.isChecked = !selected
            yearlyButton.isSelected = !selected
            yearlyText.isSelected = !selected
        }
    }

    /**
     * Passes the URL and title under URL_STRING and TITLE, either possibly null, and tags the
     * dialog with its class's simple name.
     */
    fun openWebPage(title: String?, url: String?) {
        WebPageDialog().apply {
            arguments = Bundle().apply {
                putString("URL_STRING", url)
                putString("TITLE", title)
            }
        }.l0(r(), WebPageDialog::class.simpleName)
    }
}
