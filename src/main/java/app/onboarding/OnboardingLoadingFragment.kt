/*
 * Runs the onboarding loading step: it takes an image path from its arguments, requests a filter
 * for a bitmap, and lets the user go on to the premium screen and, after a purchase, to the main
 * tabs. processBitmap turns the theme named "default" into filter data and stores it in a field.
 * It then fetches an App Check token and passes the bitmap to saveFilteredImage, which sends the
 * filter request with that token; if the token fetch fails, it sends the request with an empty
 * token. applyFilter reads the same stored filter data, so it does nothing until processBitmap has
 * set it and both bitmaps are present.
 */
package app.onboarding

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseFragment
import com.google.firebase.appcheck.FirebaseAppCheck
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.convertToFilterData
import databinding.FragmentOnBoardingLoadingBinding
import helpers.websiteUrl
import maintabs.MainTabsFragment
import java.util.Timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import premium.PremiumFragment
import utils.getThemes
import utils.safeSetOnClickListener

class OnboardingLoadingFragment : BaseFragment<FragmentOnBoardingLoadingBinding>() {

    private var imagePath: String? = null
    private var beforeBitmap: Bitmap? = null
    private var afterBitmap: Bitmap? = null
    private var filterData: FilterData? = null
    private var isCropped: Boolean = false
    private var progressTimer: Timer? = null
    private val viewModel by viewModels<OnboardingViewModel>()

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

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentOnBoardingLoadingBinding {
        return FragmentOnBoardingLoadingBinding.bind(inflater.inflate(R.layout.fragment_on_boarding_loading, container, false))
    }

    override fun setupViews() {
        resetViews()
        binding.layoutContent.visibility = View.GONE
        binding.layoutCrop.visibility = View.GONE
        binding.btnContinue.visibility = View.GONE
        lifecycleScope.launch(Dispatchers.IO) { progressTimer = Timer() }
        binding.btnContinue.safeSetOnClickListener { setupUi() }
        viewModel.filters.observeForever { filterData ->
        }

        (viewModel.ads).observe(viewLifecycleOwner) { data ->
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
            it.getThemes().find { theme -> theme.theme == "default" }
        }
        val filterData =
            if (defaultTheme != null) convertToFilterData(defaultTheme) else null
        if (filterData != null) {
            // Falls back to the fixed address when the activity is gone or has no websiteUrl.
            val websiteUrl = activity?.websiteUrl ?: "https://studio.example/"
            this.filterData = filterData
            // The flag is passed on as the App Check token's force-refresh switch.
            FirebaseAppCheck.getInstance().getToken(isCropped)
                .addOnSuccessListener {
                    // The token string is forwarded as parType.
                    saveFilteredImage(bitmap, it.token)
                }
                .addOnFailureListener {
                    // The failure path still sends the request, with an empty string in place of
                    // the token.
                    viewModel.requestFilter(filterData, bitmap, websiteUrl, "") { }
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
        viewModel.viewModelScope.launch {
            viewModel.filterImage(context, before, after, filter)
        }
    }

    fun saveFilteredImage(bitmap: Bitmap, parType: String) {
        val websiteUrl = activity?.websiteUrl ?: "https://studio.example/"
        // Sends nothing if processBitmap has not yet stored filter data.
        filterData?.let {
            viewModel.requestFilter(
                it,
                bitmap,
                websiteUrl,
                parType
            ) { }
        }
    }
}
