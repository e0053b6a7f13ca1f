/*
 * Shows a bottom sheet that offers monthly and yearly plans, and it shares the activity's video
 * player. onCreate starts playback, initViews attaches the player to the sheet, and onDestroyView
 * detaches, pauses and rewinds it. The status bar turns black in onCreate and gets its background
 * colour back in dismiss. A long in the activity preferences under SHOW_YEARLY_AT_SECOND decides
 * which of two labels appears, and Continue overwrites it. The view model's billing errors close
 * the sheet after a delay, and premium state marks the activity subscribed and closes it at once.
 */
package com.caltabex.welnodor.ui.subscriptions

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.viewModels
import app.billing2.BaseBottomSheetFragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import databinding.BottomSheetBinding
import imageutil.setOnClick
import java.util.Calendar
import kotlin.collections.b_2
import app.subscription.SubscriptionViewModel
import app.webdialog.WebViewBottomSheet

class SubscriptionFragment : BaseBottomSheetFragment<BottomSheetBinding>() {

    val auth: FirebaseAuth = Firebase.auth
    var listener: ((Int) -> Unit)? = null
    var isPending: Boolean = false

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): BottomSheetBinding =
        BottomSheetBinding.inflate(inflater, container)

    /**
     * This ViewModel is scoped to this fragment, so each new sheet instance gets a fresh one.
     */
    val viewModel: SubscriptionViewModel by viewModels()

    override fun initViews() = binding.run {
        playerView.player = (activity as? MainActivity)?.player
        // The string has 17 characters: the last 3, "Pro", get pink (14 to 17), and characters 0
        // to 14 get white.
        val s = SpannableString(" Anime Filter Pro")
        s.setSpan(
            ForegroundColorSpan(
                context?.getColor(
                    com.caltabex.welnodor.R.color.pink
                )?: Color.WHITE), s.length - 3, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        s.setSpan(
            ForegroundColorSpan(Color.WHITE), 0, s.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tvProTitle.text = s
        tvProTitle.setShadowLayer(tvProTitle.textSize, 0f, 0f, Color.TRANSPARENT)

        // This is 0 when there is no activity.
        val currentTime = activity?.let { b_2.c(it) } ?: 0L
        // This is 0 when the key was never written or there is no activity.
        val show2ndTime = activity?.getPreferences(Context.MODE_PRIVATE)?.getLong("SHOW_YEARLY_AT_SECOND", 0L)?: 0L
        // The left side is whole seconds from the calendar minus currentTime. With nothing stored,
        // the threshold is 0, so the flag is true whenever the difference isn't negative. Once
        // 259200 is stored, the flag is true only when the difference reaches 259200.
        val showYearlySecondTime = ((Calendar.getInstance().timeInMillis / 1000) - currentTime) >= show2ndTime
        // A false flag shows the new-upgrade label and hides the one-time label.
        if (!showYearlySecondTime) {
            tvNewUpgradeYearly.visibility = View.VISIBLE
            tvOneTimeOnly.visibility = View.GONE
        } else {
            tvNewUpgradeYearly.visibility = View.GONE
            tvOneTimeOnly.visibility = View.VISIBLE
        }

        // consumes clicks on the sheet background
        root.setOnClick {
        }

        btnContinue.setOnClick {
            // edit applies the change asynchronously. The flag above was computed when the view
            // was built, so the new value only matters the next time the sheet opens.
            activity?.getPreferences(Context.MODE_PRIVATE)?.edit {
                putLong("SHOW_YEARLY_AT_SECOND", 259200)
            }
            // Navigation happens only while the flag is false; otherwise the click just stores the
            // value.
            if (!showYearlySecondTime) (activity as? MainActivity)?.navController?.navigate(R.id.subscriptionFragmentNewUpgrade)
        }

        btnTimeFeature.setOnClick {
            showVideoDialog("Common.TIME_USING_FEATURE", "Common.URL_TIME_FEATURE")
        }

        btnSwipeCompare.setOnClick {
            showVideoDialog("Common.SWIPE_TO_COMPARE", "Common.URL_SWIPE_TO_COMPARE")
        }

        btnAiFeature.setOnClick {
            showVideoDialog("Common.AI_FEATURE", "Common.URL_AI_FEATURE")
        }

        // The yearly plan is selected by default.
        selectPlan(false)

        cl2.setOnClickListener {
            selectPlan(true)
        }

        cl1.setOnClickListener {
            selectPlan(false)
        }

        // The guard ignores the unchecked callback that selectPlan fires on the other button when
        // it clears it; without it, the two buttons would flip each other.
        tvMonthly.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectPlan(true)
            }
        }

        tvYearly.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectPlan(false)
            }
        }

        btnClose.setOnClick {
            dismiss()
        }

        viewModel.billingError.observe(viewLifecycleOwner) {
            // Each error emission schedules its own dismiss, 1.5 s later on the main thread.
            Handler(Looper.getMainLooper()).postDelayed({
                dismiss()
            }, 1500)
        }


        viewModel.isPremiumLive.observe(viewLifecycleOwner) {
            // false emissions are ignored.
            if (it) {
                (activity as? MainActivity)?.isSubscription = true
                dismiss()
            }
        }

    }

    override fun dismiss() {
        // The status bar colour is restored before super.dismiss, undoing the black set in
        // onCreate.
        activity?.let {
            it.window?.statusBarColor =
                ContextCompat.getColor(it, com.caltabex.welnodor.R.color.background)
        }
        super.dismiss()
    }

    fun showVideoDialog(title: String, videoUrl: String) {
        // A new sheet is built on every call and given the two strings under URL_STRING and TITLE;
        // it is shown on parentFragmentManager, so it sits beside this sheet rather than inside
        // it.
        val webViewBottomSheet = WebViewBottomSheet()
        webViewBottomSheet.arguments = Bundle().apply {
            putString("URL_STRING", videoUrl)
            putString("TITLE", title)
        }
        webViewBottomSheet.show(parentFragmentManager, WebViewBottomSheet::class.simpleName)
    }

    /**
     * true selects monthly (tvMonthly, cl2, clYearly) and false selects yearly (tvYearly, cl1,
     * clMonthly); each call sets all six views, so exactly one plan appears chosen.
     */
    fun selectPlan(plan: Boolean) = binding.run {
        tvMonthly.isChecked = plan
        cl2.isSelected = plan
        clYearly.isSelected = plan
        tvYearly.isChecked = !plan
        cl1.isSelected = !plan
        clMonthly.isSelected = !plan
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle has to run in onCreate, before the dialog is created, for the style to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.SheetDialogPremium)
        activity?.window?.statusBarColor = Color.BLACK
        (activity as? MainActivity)?.player?.play()
    }

    override fun onDestroyView() {
        com.bumptech.glide.e.a_2 = true
        // The player is detached from the view, then paused and rewound to 0, so the next sheet
        // starts the video from the beginning.
        binding.playerView.player = null
        (activity as? MainActivity)?.player?.pause()
        (activity as? MainActivity)?.player?.seekTo(0)
        super.onDestroyView()
    }
}
