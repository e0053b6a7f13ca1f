/*
 * Runs the onboarding loading step: it takes an image path from its arguments, requests a filter
 * for a bitmap, and lets the user go on to the premium screen and, once it closes, to the main
 * tabs. processBitmap turns the theme named "default" into filter data and stores it in a field.
 * It then fetches an App Check token and passes the bitmap to saveFilteredImage, which sends the
 * filter request with that token; if the token fetch fails, it sends the request with an empty
 * token. applyFilter reads the same stored filter data, so it does nothing until processBitmap has
 * set it and both bitmaps are present.
 */
package app.onboarding

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import androidx.core.content.edit
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.binding.ProcessingBinding
import app.data.FirebaseData
import app.dialog.MessageDialogFragment
import app.generate2.ProgressUpdater
import app.premium.PremiumFragment
import app.preview.WidthAnimation
import app.ui.EndpointPreferencesKt
import app.ui.base.BaseFragment
import app.util.AppHelpers
import app.util.setClickAction
import com.caltabex.iap_credits_module.getAndroidId
import com.google.firebase.appcheck.FirebaseAppCheck
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.AdjustDefaultData
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.convertToFilterData
import com.caltabex.welnodor.ui.main.MainActivity
import common.AppUtils
import maintabs.MainTabsFragment
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnboardingLoadingFragment : BaseFragment<ProcessingBinding>() {

    var imagePath: String? = null
    var beforeBitmap: Bitmap? = null
    var afterBitmap: Bitmap? = null
    private var filterData: FilterData? = null
    var isCropped: Boolean = false
    var progressTimer: Timer? = null
    val filterViewModel by viewModels<FilterViewModel>()

    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let { imagePath = it.toString() }
    }

    private val cropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imagePath = it.getString("IMAGE_PATH")
        }
        // Registered with this fragment as lifecycle owner, so the callback is removed once the
        // fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this) {
            // Back presses are swallowed while this screen is shown.
        }
    }

    override fun onDestroy() {
        // Cancelling stops the timer's thread so it does not outlive the fragment.
        progressTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Works only when the parent is OnboardingMainFragment; otherwise the safe calls make this a
     * no-op. addToBackStack lets back return here from the premium screen.
     */
    override fun setupUi() {
        val premiumFragment = PremiumFragment()
        val fragmentManager = (parentFragment as? OnboardingMainFragment)?.childFragmentManager
        // The paywall removes itself after a purchase or on its close button; either way the
        // onboarding goes on to the main tabs (not when the screens are being saved or destroyed).
        fragmentManager?.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                if (f !== premiumFragment || fm.isStateSaved || fm.isDestroyed) return
                fm.unregisterFragmentLifecycleCallbacks(this)
                onPurchaseFinished()
            }
        }, false)
        fragmentManager?.beginTransaction()?.setCustomAnimations(
            R.anim.slide_in,
            R.anim.fade_out, R.anim.fade_in, R.anim.slide_out
        )
            ?.replace(R.id.root_layout, premiumFragment)?.addToBackStack(null)?.commit()
    }

    override fun onPurchaseFinished() {
        val mainTabsFragment = MainTabsFragment()
        val bundle = Bundle()
        // The flag reaches MainTabsFragment through its arguments bundle.
        bundle.putBoolean("IS_FROM_ONBOARDING", true)
        mainTabsFragment.arguments = bundle
        replaceWithSlideRight(mainTabsFragment)
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ProcessingBinding {
        return ProcessingBinding.bind(inflater.inflate(R.layout.fragment_on_boarding_loading, container, false))
    }

    override fun setupViews() {
        showLoading()
        binding!!.leftFrame.visibility = View.GONE
        binding!!.barLayout.visibility = View.GONE
        binding!!.actionButton.visibility = View.GONE
        lifecycleScope.launch(Dispatchers.IO) { loadBitmap() }
        binding!!.actionButton.setClickAction { setupUi() }
        filterViewModel.getFilters().observe(viewLifecycleOwner) { filterData -> showResult(filterData)
        }

        (filterViewModel.resultData).observe(viewLifecycleOwner) { data ->
        }
    }

    fun processBitmap(bitmap: Bitmap, isCropped: Boolean) {
        // A detached fragment has no context for the theme lookup, so it stops here.
        if (context == null) {
            return
        }
        this.isCropped = isCropped
        val defaultTheme = context?.let {
            // Takes the first theme whose theme field equals "default"; if there is none,
            // filterData stays null and no request is sent.
            AppHelpers.loadFilterList(it).find { theme -> theme.theme == "default" }
        }
        val filterData =
            if (defaultTheme != null) defaultTheme.convertToFilterData() else null
        if (filterData != null) {
            // Falls back to the fixed address when the activity is gone or has no websiteUrl.
            val websiteUrl = activity?.let { EndpointPreferencesKt.getEndpoint(it) } ?: "https://studio.example/"
            this.filterData = filterData
            // The flag is passed on as the App Check token's force-refresh switch.
            FirebaseAppCheck.getInstance().getAppCheckToken(isCropped)
                .addOnSuccessListener {
                    // The token string is forwarded as parType.
                    saveFilteredImage(bitmap, it.token)
                }
                .addOnFailureListener {
                    // The failure path still sends the request, with an empty string in place of
                    // the token.
                    filterViewModel.startProcessing(filterData, bitmap, websiteUrl, "") { }
                }
        }
    }

    fun applyFilter() {
        // All four must be present, or the loading indicator is never shown.
        if (beforeBitmap == null || afterBitmap == null || filterData == null || context == null) {
            return
        }
        showLoading()
        // Values are copied into locals first, so the coroutine does not re-read fields that may
        // change or be cleared later.
        val context = requireContext()
        val before = beforeBitmap!!
        val after = afterBitmap!!
        val filter = filterData!!
        // Runs in the ViewModel's scope, so the work is tied to the ViewModel rather than to this
        // fragment's view.
        filterViewModel.viewModelScope.launch {
            filterViewModel.resultData.postValue(saveImage(after, filterViewModel, context, filter, before).first)
        }
    }

    fun saveFilteredImage(bitmap: Bitmap, parType: String) {
        val websiteUrl = activity?.let { EndpointPreferencesKt.getEndpoint(it) } ?: "https://studio.example/"
        // Sends nothing if processBitmap has not yet stored filter data.
        filterData?.let {
            filterViewModel.startProcessing(
                it,
                bitmap,
                websiteUrl,
                parType
            ) { }
        }
    }

    /**
     * The photo is decoded: the loading overlay goes, the photo shows under the progress frame and
     * a timer redraws the progress every 100 ms until the result arrives.
     */
    fun showPhoto(bitmap: Bitmap) {
        if (isBindingReleased()) return
        hideLoading()
        binding!!.middleFrame.visibility = View.VISIBLE
        binding!!.progressView.visibility = View.VISIBLE
        val startTime = Calendar.getInstance().timeInMillis
        progressTimer = Timer().apply {
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread(ProgressUpdater(this@OnboardingLoadingFragment, startTime, 1))
                }
            }, 100, 100)
        }
        binding!!.secondImage.setImageBitmap(bitmap)
    }

    /**
     * The server's answer. Null is a failure: the first one sends the photo again with a fresh App
     * Check token, a second one closes the screen with the server-maintenance message. An image
     * marks onboarding finished, syncs the usersInfo record, shows the result with the reveal
     * animation and Continue, then checks for the rating sheet.
     */
    fun showResult(bitmap: Bitmap?) {
        // A fragment without a context is detached, so results that arrive after it leaves are
        // dropped.
        if (context == null) return
        if (bitmap == null) {
            if (isCropped) {
                (parentFragment as? OnboardingMainFragment)?.apply {
                    needsReload = true
                    if (!childFragmentManager.isStateSaved) {
                        needsReload = false
                        childFragmentManager.popBackStack()
                        MessageDialogFragment().apply {
                            arguments = Bundle().apply {
                                putString("DIALOG_TITLE", "")
                                putString("DIALOG_MESSAGE", context?.getString(R.string.msg_server_maintenance) ?: "")
                            }
                        }.show(parentFragmentManager, "a")
                    }
                }
            } else {
                val afterBitmap = afterBitmap ?: return
                processBitmap(afterBitmap, true)
            }
            return
        }
        beforeBitmap = bitmap
        (activity as? MainActivity)?.apply {
            // FINISH_ON_BOARDING is written before the record is built. Missing CREDITS,
            // REFILL_COUNT and SHOW_RATING keys are read as 0, 0 and false.
            getPreferences(Context.MODE_PRIVATE).edit { putBoolean("FINISH_ON_BOARDING", true) }
            val credits = getPreferences(Context.MODE_PRIVATE).getInt("CREDITS", 0)
            val refill = getPreferences(Context.MODE_PRIVATE).getInt("REFILL_COUNT", 0)
            val showRating = getPreferences(Context.MODE_PRIVATE).getBoolean("SHOW_RATING", false)
            val firebaseData = FirebaseData(getAndroidId(this), credits, refill, showRating, false, AppUtils.getTimeFirstUsing(this))
            appComponent?.saveFirebaseData(firebaseData)
            firebaseAnalytics.logEvent("onboarding_complete", null)
        }
        if (isBindingReleased()) return
        val binding = binding!!
        binding.firstImage.setImageBitmap(AppHelpers.applyAdjustments(bitmap, AdjustDefaultData()))
        binding.actionButton.visibility = View.VISIBLE
        binding.middleFrame.visibility = View.GONE
        binding.rightFrame.visibility = View.VISIBLE
        // One shared cubic path interpolator gives every animation the same easing curve.
        val interpolator = PathInterpolator(0.35f, 0.12f, 0.02f, 0.99f)
        val open = AnimationUtils.loadAnimation(requireContext(), R.anim.scale_up)
        val close = AnimationUtils.loadAnimation(requireContext(), R.anim.scale_down)
        val left = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_to_left)
        val right = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_to_right)
        listOf(open, close, left, right).forEach { it.interpolator = interpolator }
        // The bar grows to 102% of contentLayout's width over 2 seconds and shrinks back; each
        // animation's listener starts the other.
        val target = binding.contentLayout.width * 102 / 100
        val widthAnimation = WidthAnimation(binding.barLayout, 1, target)
        val widthAnimation1 = WidthAnimation(binding.barLayout, target, 1)
        listOf(widthAnimation, widthAnimation1).forEach { it.duration = 2000L; it.interpolator = interpolator }
        widthAnimation.setAnimationListener(AnimationChainListener(this, widthAnimation1, left, open, 0))
        widthAnimation1.setAnimationListener(AnimationChainListener(this, widthAnimation, right, close, 1))
        binding.barLayout.startAnimation(widthAnimation)
        binding.rightFrame.startAnimation(right)
        binding.firstImage.startAnimation(close)
        binding.secondImage.startAnimation(close)
        binding.progressView.visibility = View.GONE
        // The timer is cancelled so it can't update the indicator again, and the text is pinned
        // at 100 percent.
        progressTimer?.cancel()
        binding.progressView.setPercent(getString(R.string.txt_value_percent, 100))
        lifecycleScope.launch { checkRating() }
    }
}
