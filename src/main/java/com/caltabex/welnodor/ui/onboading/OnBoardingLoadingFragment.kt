/*
 * Shows an onboarding loading screen that turns a picture passed in the arguments into a generated
 * result. initView decodes the image on an IO coroutine and scales it so its longer side is 512
 * px. It then calls prepareUpload, which picks the "default" theme as the filter and fetches a
 * Firebase App Check token. generateData then hands the bitmap, filter, base URL and token to the
 * view model. Results return through the view model's bitmapResult and loadingState LiveData,
 * which are observed with the view lifecycle. saveImage depends on originalBitmap, scaledBitmap
 * and selectedFilter all being set first.
 */
package com.caltabex.welnodor.ui.onboading

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBindings
import base.BaseFragment
import app.callbacks.DelegatingObserver
import app.callbacks.SwitchCallback
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.appcheck.FirebaseAppCheck
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.convertToFilterData
import com.caltabex.welnodor.ui.custom.CustomProgressView
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.welnodor.ui.subscriptions.SubscriptionOnBoardFragment
import app.data.FirebaseData
import databinding.ResultMainFragmentBinding
import feedback.FeedbackDialog
import host.HostAIScreenFragment
import app.imageutil.ImageUtils
import java.util.Timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loading.BackPressCallback
import app.onboarding.OnBoardingMainFragment
import utils.IntentUtils

class OnBoardingLoadingFragment : BaseFragment<ResultMainFragmentBinding>() {
    /**
     * Scoped to this fragment. It supplies the two LiveData streams observed in initView and the
     * requestAIArt and saveImage calls.
     */
    private val viewModel: OnBoardLoadingViewModel by viewModels()
    var originalBitmap: Bitmap? = null
    var scaledBitmap: Bitmap? = null
    /**
     * Set by prepareUpload to the filter built from the "default" theme; generateData sends
     * nothing while this is null.
     */
    var selectedFilter: FilterData? = null
    /**
     * Taken from the "IMAGE_PATH" argument in onCreate and parsed as a Uri in initView; when null,
     * no image is loaded.
     */
    var imagePath: String? = null
    /**
     * Cancelled in onDestroy so no scheduled task outlives the fragment.
     */
    var timer: Timer? = null
    /**
     * Registered in a field initializer because result launchers must be registered before the
     * fragment is created.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        com.google.firebase.firestore.auth.b_2(this, 10)
    )

    /**
     * Binds each view by hand instead of calling a generated inflate. missingId is updated before
     * every lookup, so it names the view that failed; for example, if img_after is absent, the run
     * block exits while missingId is R.id.img_after.
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ResultMainFragmentBinding {
        val view = inflater.inflate(R.layout.fragment_on_boarding_loading, container, false)
        // Binds every required child view; the id of the first missing one is reported below.
        var missingId = R.id.btn_continue
        // return@run leaves only this block. The success path returns from inflateBinding itself,
        // so reaching the code after the block means some lookup returned null.
        run {
            val btnContinue =
                ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_continue) ?: return@run
            missingId = R.id.card_image
            val cardImage = ViewBindings.findChildViewById<CardView>(view, R.id.card_image) ?: return@run
            missingId = R.id.guideline29
            val guideline29 = ViewBindings.findChildViewById<Guideline>(view, R.id.guideline29) ?: return@run
            missingId = R.id.guideline30
            val guideline30 = ViewBindings.findChildViewById<Guideline>(view, R.id.guideline30) ?: return@run
            missingId = R.id.guideline31
            val guideline31 = ViewBindings.findChildViewById<Guideline>(view, R.id.guideline31) ?: return@run
            missingId = R.id.guideline32
            val guideline32 = ViewBindings.findChildViewById<Guideline>(view, R.id.guideline32) ?: return@run
            missingId = R.id.img_after
            val imgAfter = ViewBindings.findChildViewById<ImageView>(view, R.id.img_after) ?: return@run
            missingId = R.id.img_before
            val imgBefore = ViewBindings.findChildViewById<ImageView>(view, R.id.img_before) ?: return@run
            missingId = R.id.layout_content
            val layoutContent =
                ViewBindings.findChildViewById<FrameLayout>(view, R.id.layout_content) ?: return@run
            missingId = R.id.layout_crop
            val layoutCrop = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout_crop) ?: return@run
            missingId = R.id.layout_loading
            val layoutLoading =
                ViewBindings.findChildViewById<FrameLayout>(view, R.id.layout_loading) ?: return@run
            missingId = R.id.layout_parent
            val layoutParent =
                ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_parent) ?: return@run
            missingId = R.id.onboard_frame
            val onboardFrame =
                ViewBindings.findChildViewById<FrameLayout>(view, R.id.onboard_frame) ?: return@run
            missingId = R.id.progress_time
            val progressTime =
                ViewBindings.findChildViewById<CustomProgressView>(view, R.id.progress_time) ?: return@run
            // The layout root is cast to ConstraintLayout; a root of any other type throws
            // ClassCastException here.
            return ResultMainFragmentBinding(
                view as ConstraintLayout,
                btnContinue,
                cardImage,
                guideline29,
                guideline30,
                guideline31,
                guideline32,
                imgAfter,
                imgBefore,
                layoutContent,
                layoutCrop,
                layoutLoading,
                layoutParent,
                onboardFrame,
                progressTime
            )
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // With no arguments, imagePath stays null and initView skips loading.
        if (bundle != null) {
            imagePath = bundle.getString("IMAGE_PATH")
        }
        // Bound to this fragment as lifecycle owner, so the dispatcher removes the callback when
        // the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressCallback(true, 1))
    }

    override fun initView() {
        setupBaseView()
        // These views stay hidden until later code shows them.
        binding.onboardFrame.visibility = View.GONE
        binding.cardImage.visibility = View.GONE
        binding.btnContinue.visibility = View.GONE
        // Decoding and scaling run off the main thread; any view work is posted back to the main
        // looper below.
        lifecycleScope.launch(Dispatchers.IO) {
            imagePath?.let { path ->
                val imageUri = Uri.parse(path)
                val bitmap = ImageUtils.getBitmapFromUri(context, imageUri)
                // A null decode ends the work silently and leaves the screen in its loading state.
                if (bitmap != null) {
                    // Scale so that the longer side is 512 px.
                    val maxSizeTarget = 512
                    // The scale is the larger of the two side ratios. A 2048x1536 image gives
                    // max(4, 3) = 4, so it becomes 512x384; a 256x128 image gives 0.5, so it is
                    // enlarged to 512x256.
                    val scale =
                        maxOf(
                            bitmap.width / maxSizeTarget.toFloat(),
                            bitmap.height / maxSizeTarget.toFloat()
                        )
                    val scaledW = (bitmap.width / scale).toInt()
                    val scaledH = (bitmap.height / scale).toInt()
                    // The final true turns on bilinear filtering while resizing.
                    val scaled = Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true)
                    scaledBitmap = scaled
                    // Work that carries the scaled bitmap is posted to the main looper, the only
                    // thread allowed to touch views.
                    Handler(Looper.getMainLooper()).post(
                        com.google.firebase.crashlytics.internal.metadata.a(
                            18,
                            this@OnBoardingLoadingFragment,
                            scaled
                        )
                    )
                    // Called from the IO coroutine with forceRefresh false, so a cached App Check
                    // token may be reused.
                    prepareUpload(scaled, false)
                }
            }
        }
        ImageUtils.setSafeClickListener(binding.btnContinue, SwitchCallback(this, 14))
        // Like loadingState, this observer is bound to the view lifecycle, so it stops receiving
        // results when the view is destroyed.
        viewModel.bitmapResult.observe(viewLifecycleOwner, DelegatingObserver(4, GenerateResultCallback(this)))
        viewModel.loadingState.observe(
            this@OnBoardingLoadingFragment.viewLifecycleOwner,
            DelegatingObserver(
                4,
                androidx.room.b_2(
                    this,
                    12,
                ),
            )
        )
    }


    /**
     * Holds the forceRefresh value from the latest prepareUpload call.
     */
    var forceRefresh: Boolean = false
    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        com.google.gson.internal.c(26)
    )

    /**
     * Returns without a request if the fragment is detached or no theme is named "default".
     * Otherwise it stores the filter and asks App Check for a token. On success it calls
     * generateData; on failure the listener receives forceRefresh, the filter, the bitmap and the
     * base URL.
     */
    fun prepareUpload(bitmap: Bitmap, forceRefresh: Boolean) {
        if(context == null){
            return
        }
        this.forceRefresh = forceRefresh

        val defaultFilter = context?.let { ctx ->
            ImageUtils.getThemes(ctx).find { it.theme == "default" }
        }?.let { themeData ->
            themeData.convertToFilterData()
        }

        val originFilter = defaultFilter
        if (originFilter == null) {
            return
        }

        // Falls back to a fixed URL when there is no activity or getBaseUrl yields null.
        val baseUrl = activity?.let(IntentUtils::getBaseUrl) ?: "https://app.example/"
        selectedFilter = originFilter

        val appCheck = FirebaseAppCheck.getInstance()

        // With false, App Check may return a cached valid token; with true, it always fetches a
        // new one. Listeners added without an executor run on the main thread.
        appCheck.getAppCheckToken(forceRefresh)
            .addOnSuccessListener { tokenResult ->
                val appCheckToken = tokenResult.token
                generateData(bitmap, appCheckToken)
            }
            .addOnFailureListener(
                androidx.media3.exoplayer.analytics.k(
                    forceRefresh,
                    this@OnBoardingLoadingFragment,
                    originFilter,
                    bitmap,
                    baseUrl
                )
            )
    }


    fun saveImage() {
        // All three values must be present, or nothing happens and no loading indicator appears.
        if (originalBitmap == null || scaledBitmap == null || selectedFilter == null) return
        if (context == null) return
        // The loading indicator is shown before the view model starts saving.
        showLoading()

        viewModel.saveImage(
            requireContext(),
            originalBitmap!!,
            scaledBitmap!!,
            selectedFilter!!
        )

    }

    /**
     * The timer is stopped before super so its tasks do not run against a destroyed fragment.
     */
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    fun generateData(bitmap: Bitmap, appCheckToken: String) {
        // Recomputes the base URL in the same way as prepareUpload, because the activity may have
        // changed since then.
        val baseUrl = activity?.let(IntentUtils::getBaseUrl) ?: "https://app.example/"
        val filter = selectedFilter
        if (filter != null) {
            // onComplete captures this fragment, the bitmap and the token.
            viewModel.requestAIArt(
                filter1 = filter,
                bitmap = bitmap,
                baseUrl = baseUrl,
                appCheckToken = appCheckToken,
                onComplete = androidx.room.support.c(this, bitmap, appCheckToken),
            )
        }
    }

    override fun openNextScreen() {
        val nextScreen = HostAIScreenFragment()
        // IS_FROM_ONBOARDING tells the next screen it was opened from this flow.
        val args = Bundle().apply {
            putBoolean(
                "IS_FROM_ONBOARDING",
                true
            )
        }
        nextScreen.arguments = args
        replaceFragment(nextScreen)
    }

    override fun showSubscriptionScreen() {
        val subscriptionScreen = SubscriptionOnBoardFragment()
        // The subscription screen opens only when the parent is OnBoardingMainFragment; otherwise
        // the call does nothing.
        val hostFragment = parentFragment as? OnBoardingMainFragment
        hostFragment?.let {
            val transaction = it.childFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.slide_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_out
            )

            // Replaces root_layout in the parent's child manager, and the back-stack entry lets
            // Back return to this screen.
            transaction.replace(R.id.root_layout, subscriptionScreen)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    fun updateDataGenerate() {
        lifecycleScope.launch {
            // The block runs again each time the fragment reaches RESUMED and is cancelled when it
            // drops below that state.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The rating dialog appears only while SHOW_RATING is true in the activity's
                // preferences.
                if (activity?.getPreferences(Context.MODE_PRIVATE)
                        ?.getBoolean("SHOW_RATING", false) == true
                ) {
                    (activity as? MainActivity)?.let {
                        com.google.android.gms.internal.mlkit_vision_face_bundled.a.i(it.analytics, "rate_app")
                    }
                    // A Play review manager is created and passed into the dialog.
                    val reviewInfo = ReviewManagerFactory.create(requireContext())
                    FeedbackDialog(requireActivity(), "feedback@app.example", reviewInfo).show(
                        childFragmentManager,
                        FeedbackDialog::class.simpleName
                    )
                    (activity as? MainActivity)?.let { mainActivity ->
                        val editor = mainActivity.getPreferences(Context.MODE_PRIVATE).edit()
                        // The flag is cleared only when the host is MainActivity, so later resumes
                        // skip the dialog; apply writes the change asynchronously.
                        editor.putBoolean("SHOW_RATING", false)
                        editor.apply()
                        val currentCredit =
                            mainActivity.getPreferences(Context.MODE_PRIVATE).getInt("CREDITS", 0)
                        val refillCount =
                            mainActivity.getPreferences(Context.MODE_PRIVATE).getInt("REFILL_COUNT", 0)
                        // showOnboarding is the inverse of FINISH_ON_BOARDING, so it is true until
                        // onboarding has been finished.
                        val showOnboarding =
                            !(mainActivity.getPreferences(Context.MODE_PRIVATE)
                                .getBoolean("FINISH_ON_BOARDING", false))
                        val timeFirstUsing = kotlin.collections.b_2.c(mainActivity)
                        // Nothing is saved when userDataManager is null; freeMode is always sent
                        // as false.
                        mainActivity.userDataManager?.saveUserData(
                            FirebaseData(
                                android_id = com.bumptech.glide.f.d(mainActivity),
                                currentCredit = currentCredit,
                                refillCount = refillCount,
                                freeMode = false,
                                showOnboarding = showOnboarding,
                                timeFirstUsing = timeFirstUsing
                            )
                        )
                    }
                }
            }
        }
    }
}
