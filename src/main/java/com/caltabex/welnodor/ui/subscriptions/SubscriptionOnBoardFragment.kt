/*
 * Presents a subscription offer screen that borrows MainActivity's video player, colours the
 * title, and chooses between a trial offer and a yearly offer by comparing elapsed seconds with a
 * threshold kept in activity preferences. setupViews wires the buttons, keeps the monthly and
 * yearly plan controls mutually exclusive through setPlanSelected, and feeds SubscriptionViewModel
 * data into the views: a plans result starts billing and a prices result fills the price labels.
 * onCreate starts playback and blackens the status bar, and onDestroyView undoes both. Most exits
 * go through openHostFragment, which swaps this screen for HostFragment.
 */
package com.caltabex.welnodor.ui.subscriptions

import android.content.Context.MODE_PRIVATE
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import base.BaseFragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import databinding.MybottomsheetBinding
import host.HostFragment
import app.subscription.SubscriptionViewModel
import util.doOnClick
import app.webdialog.WebViewBottomSheet
import java.util.Calendar

class SubscriptionOnBoardFragment : BaseFragment<MybottomsheetBinding>() {
    /**
     * Scoped to this fragment by viewModels(), so the billing and price state lives only as long
     * as this fragment instance.
     */
    private val viewModel: SubscriptionViewModel by viewModels()
    val auth: FirebaseAuth = Firebase.auth
    var isOnBoardShown = false

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding {
        return MybottomsheetBinding.inflate(inflater, container)
    }

    override fun setupViews() {
        binding.apply {
            val trialOffer = trialOffer
            val yearlyOffer = yearlyOffer

            // Initialize Video Player
            playerView.player = (activity as? MainActivity)?.player

            // Styled Title
            val titleString = " Anime Filter Pro"
            val spannableString = SpannableString(titleString)

            // Color "Pro" pink, the rest white
            val proColor = context?.getColor(R.color.pink) ?: Color.WHITE
            // The last three characters get the pink span: the title has 17 characters, so pink
            // covers 14 to 17 and white covers 0 to 14.
            spannableString.setSpan(ForegroundColorSpan(proColor), spannableString.length - 3, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(Color.WHITE), 0, spannableString.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            titleText.text = spannableString
            // The shadow colour 0 is fully transparent, so the radius has no visible effect.
            titleText.setShadowLayer(titleText.textSize, 0f, 0f, 0) // Pure flat

            // Falls back to 0 when no activity is attached, which makes diffSeconds the whole
            // epoch time and so selects the yearly offer for any realistic threshold.
            val firstInstallTimeSeconds = activity?.let { kotlin.collections.b_2.c(it) } ?: 0L
            val preferences = activity?.getPreferences(MODE_PRIVATE)

            // A missing key reads as 0, so with no stored threshold the yearly offer shows at
            // once.
            val showYearlyAtSeconds = preferences?.getLong("SHOW_YEARLY_AT_SECOND", 0L) ?: 0L

            val currentSeconds = Calendar.getInstance().timeInMillis / 1000L
            val diffSeconds = currentSeconds - firstInstallTimeSeconds

            // Example: threshold 86400 and diffSeconds 3600 gives false, so the trial offer shows
            // until a full day has passed.
            val showYearly = diffSeconds >= showYearlyAtSeconds

            if (!showYearly) {
                trialOffer.visibility = View.VISIBLE
                yearlyOffer.visibility = View.GONE

            }else {

                trialOffer.visibility = View.GONE
                yearlyOffer.visibility = View.VISIBLE

            }

            root.doOnClick {
            }
            // Forwards to the next or later button so the continue action follows whichever offer
            // was made visible above.
            continueButton.doOnClick {

                if (showYearly) {
                    nextButton.performClick()
                }else{
                    laterButton.performClick()
                }

            }

            backButton.doOnClick {
                openHostFragment()
            }

            nextButton.doOnClick {

            }

            laterButton.doOnClick {
                openHostFragment()
            }

            // Yearly plan selected initially
            setPlanSelected(false)

            // Click Listeners
            monthlyPlanCard.setOnClickListener { setPlanSelected(true) }
            yearlyPlanCard.setOnClickListener { setPlanSelected(false) }

            // Listeners for Switches
            monthlySwitch.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) setPlanSelected(true)
            }
            // The isChecked guard stops recursion: setPlanSelected unchecks the other switch,
            // whose listener then sees false and does nothing.
            yearlySwitch.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) setPlanSelected(false)
            }

            // Subscribe / Start Trial
            subscribeButton.doOnClick {
                openHostFragment()
            }

            // Observers are bound to viewLifecycleOwner, so they stop once the view is destroyed;
            // null values are ignored.
            viewModel.plansData.observe(viewLifecycleOwner) { plansData ->
                if (plansData != null) {
                    viewModel.initializeBilling(requireActivity(), plansData.getProductId())
                }
            }

            viewModel.priceData.observe(viewLifecycleOwner) { priceData ->
                if (priceData != null) {
                    monthlyPriceText.text = priceData.monthlyPrice
                    yearlyPriceText.text = priceData.yearlyPrice
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Playback starts in onCreate, so it runs once per fragment instance rather than on each
        // view rebuild.
        activity?.window?.statusBarColor = Color.BLACK
        (activity as? MainActivity)?.player?.play()
    }

    override fun onDestroyView() {
        // Detaching first keeps the destroyed view from holding the activity-owned player; the
        // rewind makes the next showing start from the beginning.
        binding.playerView.player = null
        (activity as? MainActivity)?.player?.pause()
        (activity as? MainActivity)?.player?.seekTo(0)
        activity?.let { it.window?.statusBarColor = ContextCompat.getColor(it, R.color.background) }
        super.onDestroyView()
    }

    /**
     * WebViewBottomSheet reads the URL and title from the argument keys URL_STRING and TITLE, and
     * the class simple name serves as the fragment tag.
     */
    fun showInfoDialog(title: String, url: String) {
        val bottomSheet = WebViewBottomSheet()
        val args = Bundle()
        args.putString("URL_STRING", url)
        args.putString("TITLE", title)
        bottomSheet.arguments = args
        bottomSheet.show(parentFragmentManager, WebViewBottomSheet::class.simpleName)
    }

    override fun openHostFragment() {
        val hostFragment = HostFragment()
        val bundle = Bundle()
        // Marks the host screen as reached from onboarding before replaceFragment swaps it in.
        bundle.putBoolean("IS_FROM_ONBOARDING", true)
        hostFragment.arguments = bundle
        replaceFragment(hostFragment)
    }

    /**
     * Sets the switch, card and checkmark on both sides in one call, so exactly one plan appears
     * selected; the selected state drives the selectors in the layout.
     */
    fun setPlanSelected(isMonthlySelected: Boolean) {
        binding.apply {
            // Monthly
            monthlySwitch.isChecked = isMonthlySelected
            monthlyPlanCard.isSelected = isMonthlySelected // Trigger selected state in Selector
            monthlyCheckmark.isSelected = isMonthlySelected // Trigger icon state

            // Yearly
            yearlySwitch.isChecked = !isMonthlySelected
            yearlyPlanCard.isSelected = !isMonthlySelected
            yearlyCheckmark.isSelected = !isMonthlySelected
        }
    }

}
