/*
 * Shows a loading screen while an image is prepared and sent for generation, then moves on to the
 * result screen. onCreate reads the photo, theme, filter and gallery data from the arguments.
 * setupViews loads the bitmap, shows a preview and starts the timers; when a bitmap exists it
 * scales the bitmap and asks Firebase App Check for a token. A token leads to startGeneration,
 * which hands both bitmaps to the view model, whose live data then drives the result, progress and
 * forbidden handlers. appCheckEnabled, written by verifyAppCheck, picks the navigation target on
 * cancel.
 */
package com.caltabex.welnodor.ui.loading

import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.graphics.scale
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionInflater
import androidx.viewbinding.ViewBindings
import base.BaseFragment
import callbacks.GenerationCallback
import com.google.firebase.appcheck.FirebaseAppCheck
import com.caltabex.welnodor.AnimeArtApp
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.Progress
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.custom.CustomProgressView
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.welnodor.ui.result.ResultFragment
import databinding.LoadingBinding
import gallery.GalleryActions
import helpers.attachListener
import helpers.loadFromFragment
import helpers.loadFromUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import utils.IntentUtils
import java.io.Serializable
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import kotlin.math.min

/**
 * Keeps the bitmaps, argument data and two timers as mutable state shared by the setup path, the
 * App Check callbacks and the live-data handlers.
 */
class LoadingFragment() : BaseFragment<LoadingBinding>() {
    private var appCheckEnabled: Boolean = false
    /**
     * Holds the copy scaled to at most 900 px on the longer side; it is set together with
     * originalBitmap only once a bitmap has loaded.
     */
    private var scaledBitmap: Bitmap? = null
    private var originalBitmap: Bitmap? = null

    private var photoData: PhotoData? = null
    private var themeData: ThemeData? = null
    private var galleryData: GalleryData? = null
    private var filterData: FilterData? = null
    private var helper: GalleryActions? = null
    private var resultFragment: ResultFragment? = null
    /**
     * Repeating 100 ms task that advances the progress view; startTimer replaces it, and the task
     * sets it to null once progress passes 9.
     */
    private var timer: Timer? = null
    /**
     * Fires once after 25 seconds to reveal the cancel button.
     */
    private var countDownTimer: CountDownTimer? = null

    private val viewModel: LoadingViewModel by viewModels()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): LoadingBinding {
        val view = inflater.inflate(R.layout.fragment_loading, container, false)
        // Every view the layout must contain is looked up; the first missing one is reported
        var missingId = R.id.btn_cancel
        run {
            val btnCancel = ViewBindings.findChildViewById<TextView>(view, R.id.btn_cancel) ?: return@run
            missingId = R.id.card_loading
            val cardLoading = ViewBindings.findChildViewById<CardView>(view, R.id.card_loading) ?: return@run
            missingId = R.id.frame_loading
            // Views looked up without being kept must still exist, although only the kept ones are
            // passed to LoadingBinding.
            ViewBindings.findChildViewById<FrameLayout>(view, R.id.frame_loading) ?: return@run
            missingId = R.id.guideline19
            val guideline19 = ViewBindings.findChildViewById<Guideline>(view, R.id.guideline19) ?: return@run
            missingId = R.id.guideline20
            val guideline20 = ViewBindings.findChildViewById<Guideline>(view, R.id.guideline20) ?: return@run
            missingId = R.id.guideline21
            val guideline21 = ViewBindings.findChildViewById<Guideline>(view, R.id.guideline21) ?: return@run
            missingId = R.id.guideline22
            val guideline22 = ViewBindings.findChildViewById<Guideline>(view, R.id.guideline22) ?: return@run
            missingId = R.id.guideline23
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline23) ?: return@run
            missingId = R.id.guideline24
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline24) ?: return@run
            missingId = R.id.img_photo
            val imgPhoto = ViewBindings.findChildViewById<ImageView>(view, R.id.img_photo) ?: return@run
            missingId = R.id.layout_animation
            ViewBindings.findChildViewById<FrameLayout>(view, R.id.layout_animation) ?: return@run
            missingId = R.id.progress_time
            val progressTime =
                ViewBindings.findChildViewById<CustomProgressView>(view, R.id.progress_time) ?: return@run
            missingId = R.id.tv_loading
            ViewBindings.findChildViewById<TextView>(view, R.id.tv_loading) ?: return@run
            return LoadingBinding(
                view as ConstraintLayout,
                btnCancel,
                cardLoading,
                guideline19,
                guideline20,
                guideline21,
                guideline22,
                imgPhoto,
                progressTime
            )
        }
        // Reached only when some lookup failed, since the success path returns from inflateBinding
        // inside run.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Transition name given to imgPhoto so the shared-element transition can pair it with the
     * previous screen's view; it stays empty when the argument is absent.
     */
    private var shareName = ""
    override fun setupViews() {
        // Resumed at startPostponedEnterTransition below, whether or not a bitmap was
        // loaded.
        postponeEnterTransition()
        ViewCompat.setTransitionName(binding.imgPhoto, shareName)
        binding.root.attachListener { }

        // Initial cancel action: stops both timers and progress updates, hides the button and
        // strips its listeners, then goes to the result action if App Check was asked for a forced
        // refresh, otherwise to the filter action.
        binding.btnCancel.attachListener {

            binding.run {
                timer?.cancel()
                progressTime.stopUpdating()
                btnCancel.apply {
                    visibility = View.GONE
                    setOnTouchListener(null)
                    setOnClickListener(null)
                }
            }
            countDownTimer?.cancel()
            binding.btnCancel.visibility = View.GONE
            timer?.cancel()
            binding.progressTime.stopUpdating()
            countDownTimer?.cancel()

            if (appCheckEnabled) {
                safeNavigate(R.id.action_sub_result)
            } else {
                safeNavigate(R.id.action_new_filter)
            }

        }
        // Hidden at start; it becomes visible only when the 25 second countdown finishes.
        binding.btnCancel.visibility = View.GONE

        // onTick is empty, so only the finish matters and the 1000 ms interval has no visible
        // effect.
        countDownTimer = object : CountDownTimer(25000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            // When the timer finishes
            override fun onFinish() {
                // Replaces the listeners: a click only stops the timers, while a touch also
                // navigates and returns true, consuming the event.
                binding.btnCancel.run {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        binding.btnCancel.visibility = View.GONE
                        timer?.cancel()
                        binding.progressTime.stopUpdating()
                        countDownTimer?.cancel()
                    }
                    setOnTouchListener { _, _ ->
                        binding.btnCancel.visibility = View.GONE
                        timer?.cancel()
                        binding.progressTime.stopUpdating()
                        countDownTimer?.cancel()
                        if (appCheckEnabled) safeNavigate(R.id.action_sub_result)
                        else safeNavigate(R.id.action_new_filter)
                        true
                    }

                }
            }
        }.start()

        startTimer()

        // Load the image
        val bitmap = when {
            photoData == null -> loadFromFragment(this)

            photoData!!.id != 0L -> {
                val collectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                val photoUri =
                    ContentUris.withAppendedId(collectionUri, photoData!!.id)
                loadFromUri(context, photoUri)
            }

            else -> {
                BitmapFactory.decodeFile(photoData!!.imageFromFile)
            }
        }
        // The postponed transition must still be released when no bitmap loaded; in that case the
        // block below is skipped, so no App Check request or generation starts.
        if (bitmap == null) startPostponedEnterTransition()
        bitmap?.let {
            // The preview fits within 512 px on the longer side. Example: 2000x1000 gives aspect
            // 2, width 512 and height 256; 1000x2000 gives aspect 0.5, height 512 and width 256. A
            // square image takes the else branch, so both sides become min(side, 512).
            val aspectRatio = bitmap.width.toFloat() / bitmap.height
            val limitedWidth = minOf(bitmap.width, 512)
            val limitedHeight = minOf(bitmap.height, 512)
            val newWidth: Number = if (aspectRatio > 1) limitedWidth else limitedHeight * aspectRatio
            val newHeight: Number = if (aspectRatio > 1) limitedWidth / aspectRatio else limitedHeight
            binding.imgPhoto.setImageBitmap(
                bitmap.scale(newWidth.toInt(), newHeight.toInt())
            )

            val width = bitmap.width
            val height = bitmap.height

            // modifyLoadingLayout is posted to cardLoading's message queue rather than called
            // inline, and only when needsLayoutAdjustment returns false; it receives the original
            // bitmap's dimensions.
            if (!needsLayoutAdjustment()) {
                binding.cardLoading.post {
                    AnimeArtApp.modifyLoadingLayout(
                        binding,
                        width,
                        height,
                        requireContext()
                    )
                }
            }

            startPostponedEnterTransition()

            // Scale down to at most 900 px on the longer side
            val maxWidth = 900
            val maxHeight = 900
            val scaledBitmapWidth: Int
            val scaledBitmapHeight: Int
            val aspectRatio2 = bitmap.width.toFloat() / bitmap.height.toFloat()
            // Integer arithmetic keeps the aspect ratio. Example: 1800x1200 has ratio 1.5, so the
            // width becomes 900 and the height 1200*900/1800 = 600; 600x1500 takes the else
            // branch, giving height 900 and width 600*900/1500 = 360. Smaller images keep their
            // size.
            if (aspectRatio2 > 1) {
                scaledBitmapWidth = min(bitmap.width, maxWidth)
                scaledBitmapHeight = bitmap.height * scaledBitmapWidth / bitmap.width
            } else {
                scaledBitmapHeight = min(bitmap.height, maxHeight)
                scaledBitmapWidth = bitmap.width * scaledBitmapHeight / bitmap.height
            }
            val scaledBitmap =
                bitmap.scale(
                    scaledBitmapWidth,
                    scaledBitmapHeight,
                    true
                )


            this@LoadingFragment.scaledBitmap = scaledBitmap
            this@LoadingFragment.originalBitmap = bitmap

            // The first attempt passes false, which lets Firebase App Check return a cached token;
            // a failure retries with a forced refresh.
            verifyAppCheck(
                scaledBitmap,
                bitmap,
                false
            )


        }

        // Observers are tied to viewLifecycleOwner, so they stop receiving updates once the view
        // is destroyed.
        viewModel.resultLiveData.observe(viewLifecycleOwner) { handleResult(it) }
        viewModel.forbiddenLiveData.observe(viewLifecycleOwner) { handleForbidden(it) }
        viewModel.progressLiveData.observe(viewLifecycleOwner) { handleProgress(it) }
        viewModel.canceledLiveData.observe(viewLifecycleOwner) { handleCanceled(it) }
    }

    /**
     * The result must be Serializable or null, or the cast throws; each optional input is added
     * only when present, so the next screen gets the same keys this screen received.
     */
    private fun handleResult(result: Any) {
        Bundle().run {
            putBoolean("SHARE", false)

            putSerializable("RESULT_DATA", result as Serializable?)
            photoData?.let {
                putSerializable("PHOTO_DATA", it)
            }

            filterData?.let {
                putSerializable("FILTER_DATA", it)
            }
            themeData?.let {
                putSerializable("THEME_DATA", it)
            }
            galleryData?.let {
                putSerializable("GALLERY_DATA", it)
            }
            resultFragment?.arguments = this
        }

        lifecycleScope.launch(Dispatchers.Main) {
            safeNavigate(R.id.action_sub_result)
        }

    }

    /**
     * Nothing happens when filterData is null. A failure with enable false retries once with true;
     * a failure with true is posted as a failed result.
     */
    private fun verifyAppCheck(
        scaledBitmap: Bitmap,
        bitmap: Bitmap,
        enable: Boolean
    ) {
        // Recorded before the request, so the cancel paths can tell whether the forced-refresh
        // attempt has started.
        appCheckEnabled = enable
        if (filterData != null) {
            FirebaseAppCheck.getInstance().getAppCheckToken(enable).addOnSuccessListener {
                startGeneration(
                    scaledBitmap,
                    bitmap,
                    it.token
                )
            }.addOnFailureListener {
                // Only one retry happens, because the retry passes true and a failure with true
                // posts null.
                if (!enable) {
                    verifyAppCheck(scaledBitmap, bitmap, true)
                } else {
                    viewModel.resultLiveData.postValue(null)
                }
            }
        }
    }

    /**
     * Stops the countdown and the progress updates and hides the cancel button, whatever the
     * flag's value.
     */
    private fun handleForbidden(forbidden: Boolean) {
        binding.btnCancel.visibility = View.GONE
        timer?.cancel()
        binding.progressTime.stopUpdating()
        countDownTimer?.cancel()

    }

    private fun handleCanceled(canceled: Boolean) {
    }

    internal fun startTimer() {

        // Cancelling the previous timer first means a restart does not leave an older task still
        // writing progress.
        timer?.cancel()
        timer = Timer()

        val startTime = Calendar.getInstance().timeInMillis

        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // This will be called every 100 milliseconds
                val progress = (Calendar.getInstance().timeInMillis - startTime) / 2500f

                binding.progressTime.postInvalidate()
                binding.progressTime.setProgress(progress)

                // Progress rises by 1 every 2.5 s from startTime. Example: after 5000 ms it is
                // 2.0, and it passes 9 after about 22.5 s, when the task cancels its own timer.
                if (progress > 9) {
                    timer?.cancel()
                    timer = null
                }
            }
        }, 100, 100) // 100ms delay, then repeat every 100ms
    }

    private fun handleProgress(progress: Progress?) {
        // A null progress restarts the time-based estimate; real step counts stop that estimate
        // and show progress divided by totalSteps, but only when both fields are non-null.
        if (progress == null) startTimer()
        else {
            if (progress.progress != null && progress.totalSteps != null) {
                binding.progressTime.stopUpdating()
                binding.progressTime.setProgress(progress.progress / progress.totalSteps)
            }
        }
    }

    private fun startGeneration(
        scaledBitmap: Bitmap,
        bitmap: Bitmap,
        token: String
    ) {
        // Falls back to a fixed default URL when there is no activity or IntentUtils returns null.
        val appUrl = activity?.run {
            IntentUtils.getAppUrl(this)
        } ?: "https://app.example/"

        // Copied to a local so the null check smart-casts it; without filter data no request is
        // made.
        val filterData = this.filterData
        if (filterData != null) {
            (activity as? MainActivity)?.let { act ->
                com.google.android.gms.internal.mlkit_vision_face_bundled.a.i(act.analytics, "generate")
            }

            // GenerationCallback receives the same bitmaps and token that are passed to the
            // request.
            viewModel.requestAiArt(
                filterData,
                context,
                scaledBitmap,
                bitmap,
                appUrl,
                token,
                galleryData, GenerationCallback(this, scaledBitmap, bitmap, token)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or mistyped entry leaves its field null because each read uses a safe cast;
        // shareName falls back to an empty string.
        arguments?.run {
            photoData = getSerializable("PHOTO_DATA") as? PhotoData
            themeData = getSerializable("THEME_DATA") as? ThemeData
            filterData = getSerializable("FILTER_DATA") as? FilterData
            galleryData = getSerializable("GALLERY_DATA") as? GalleryData
            shareName = getString("SHARE_NAME") ?: ""
        }

        // The same image transform is used for entering and returning, matched through the
        // transition name set on imgPhoto in setupViews.
        sharedElementEnterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.change_image_transform)

        sharedElementReturnTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.change_image_transform)

        // Swallows back presses while this screen is shown
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            // Registered with this fragment as lifecycle owner, so back handling returns to normal
            // once the fragment is destroyed.
            override fun handleOnBackPressed() {
            }
        })
    }

    override fun onDestroy() {
        // The timer task also stops itself once progress passes 9; cancelling here covers teardown
        // before that point.
        timer?.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the countdown keeps onFinish from touching binding after the view is gone;
        // the progress timer is cancelled too, since its task writes to binding.progressTime.
        countDownTimer?.cancel()
        timer?.cancel()
    }
}
