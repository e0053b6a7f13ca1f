/*
 * Shows a loading screen while a photo is sent for filter generation. onCreate reads the photo,
 * theme, filter and gallery arguments, inflateBinding checks the layout, and setupViews loads the
 * photo, shows a preview capped at 512 px, scales a copy to at most 900 px and hands both bitmaps
 * to uploadFilter. uploadFilter gets a Firebase App Check token and passes it to startGeneration,
 * which asks GenerateViewModel to send the request. A token failure or a reported error each get
 * one retry with a forced token refresh. Results come back through the view model's four LiveData
 * streams, which are observed for the lifetime of the view.
 */
package app.generate2

import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.transition.TransitionInflater
import app.binding.ProgressCardBinding
import app.collection.ui.GalleryFragment
import app.filter.ui.ResultFragment
import app.ui.base.BaseFragment
import app.util.AppHelpers
import app.util.setClickAction
import app.ui.EndpointPreferencesKt
import com.google.firebase.appcheck.FirebaseAppCheck
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.custom.CustomProgressView
import com.caltabex.welnodor.ui.main.MainActivity
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

class LoadingFragment : BaseFragment<ProgressCardBinding>() {
    val generateViewModel by viewModels<GenerateViewModel>()

    private var photoData: PhotoData? = null

    var themeData: ThemeData? = null
    private var galleryData: GalleryData? = null
    private var filterData: FilterData? = null

    var loadingListener: GalleryFragment? = null
    var resultListener: ResultFragment? = null
    /**
     * Every uploadFilter call sets this, and the generation listener reads it: an error triggers a
     * resend only when the failing attempt was not itself the retry.
     */
    var isRetry: Boolean = false
    /**
     * These are assigned only after a photo has loaded, so reading them before that throws.
     * scaledBitmap is the upload copy, at most 900 px on its longer side, and originalBitmap is
     * the full photo it came from.
     */
    var scaledBitmap: Bitmap? = null
    var originalBitmap: Bitmap? = null
    /**
     * Both timers are cancelled in the lifecycle callbacks below, and progressTimer is also
     * cleared by its own task.
     */
    var progressTimer: Timer? = null
    var countDownTimer : CountDownTimer?= null
    var shareName: String = ""
    private var progressStartTime = 0L
    private var progressPaused = false

    /**
     * Runs a task every 100 ms after a 100 ms delay, on the Timer's own background thread rather
     * than the main thread. Each run posts a ProgressUpdater frame to the main thread, compares
     * wall-clock time with startTime, and once 10 * 60 * 1000 ms (ten minutes) have passed it
     * cancels and clears the timer.
     */
    fun startProgressTimer() {
        progressTimer  = Timer()
        val startTime = if (progressPaused) progressStartTime else Calendar.getInstance().timeInMillis
        progressStartTime = startTime
        progressPaused = false

        progressTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                activity?.runOnUiThread(ProgressUpdater(this@LoadingFragment, startTime, 0))
                if (Calendar.getInstance().timeInMillis - startTime >= 10 * 60 * 1000) {
                    progressTimer?.cancel()
                    progressTimer = null
                }
            }
        }, 100, 100)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extras are read with as? casts, so a missing key or an object of another class
        // leaves the field null; shareName falls back to an empty string.
        arguments?.let {
            photoData = it.getSerializable("PHOTO_DATA") as? PhotoData
            themeData = it.getSerializable("THEME_DATA") as? ThemeData
            filterData = it.getSerializable("FILTER_DATA") as? FilterData
            galleryData = it.getSerializable("GALLERY_DATA") as? GalleryData
            shareName = it.getString("SHARE_NAME") ?: ""
        }

        // The same image-transform transition is used on entry and return, so the logo image
        // animates with the view that shares its transition name.
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.change_image_transform)
        sharedElementReturnTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.change_image_transform)


        // An enabled callback bound to this fragment's lifecycle consumes back presses while the
        // fragment is started, so the system back action does nothing on this screen.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        })
    }

    /**
     * Builds the binding by hand. The when picks the first required id that is absent, in the
     * order listed, and puts its resource name into the thrown NullPointerException.
     * frame_loading, guideline23, guideline24, layout_animation and tv_loading must exist but are
     * not kept in the binding. The root must be a ConstraintLayout or the cast throws.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ProgressCardBinding {
        val view = inflater.inflate(R.layout.fragment_loading,container,false)
        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        val cardView = view.findViewById<CardView>(R.id.card_loading)
        val guideline19 = view.findViewById<Guideline>(R.id.guideline19)
        val guideline20 = view.findViewById<Guideline>(R.id.guideline20)
        val guideline21 = view.findViewById<Guideline>(R.id.guideline21)
        val guideline22 = view.findViewById<Guideline>(R.id.guideline22)
        val logoImage = view.findViewById<ImageView>(R.id.img_photo)
        val messageText = view.findViewById<CustomProgressView>(R.id.progress_time)

        // The first required view that is missing from the layout
        val missingId = when {
            btnCancel == null -> R.id.btn_cancel
            cardView == null -> R.id.card_loading
            view.findViewById<FrameLayout>(R.id.frame_loading) == null -> R.id.frame_loading
            guideline19 == null -> R.id.guideline19
            guideline20 == null -> R.id.guideline20
            guideline21 == null -> R.id.guideline21
            guideline22 == null -> R.id.guideline22
            view.findViewById<Guideline>(R.id.guideline23) == null -> R.id.guideline23
            view.findViewById<Guideline>(R.id.guideline24) == null -> R.id.guideline24
            logoImage == null -> R.id.img_photo
            view.findViewById<FrameLayout>(R.id.layout_animation) == null -> R.id.layout_animation
            messageText == null -> R.id.progress_time
            view.findViewById<TextView>(R.id.tv_loading) == null -> R.id.tv_loading
            // ProgressCardBinding's shape: messageText = btn_cancel, progressView = progress_time.
            else -> return ProgressCardBinding(
                view  as ConstraintLayout,
                btnCancel,
                cardView,
                guideline19,
                guideline20,
                guideline21,
                guideline22,
                logoImage,
                messageText
            )
        }
        // This is reached only when a branch above named a missing id, because the else branch
        // returns.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
    /**
     * Only the progress timer stops on pause, and it starts again on resume with its original
     * start time; the countdown keeps running until the view is destroyed. Calling cancel on a
     * java.util.Timer again has no effect, so onDestroyView can cancel it a second time.
     */
    override fun onPause() {
        if (progressTimer != null) progressPaused = true
        progressTimer?.cancel()
        progressTimer = null
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (progressPaused) startProgressTimer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
        progressTimer?.cancel()
        progressPaused = false
    }

    override fun setupViews() {
        // Holds the shared-element entry until the preview bitmap is in place.
        // startPostponedEnterTransition below releases it once the image is set.
        postponeEnterTransition()
        // The name passed in SHARE_NAME lets this image pair with the matching view of the
        // previous screen; when no name is passed, it is empty.
        val binding = binding!!
        ViewCompat.setTransitionName(binding.logoImage, shareName)
        binding.rootLayout.setClickAction {}
        // Cancel (binding.messageText is btn_cancel) cancels both calls; the cancelled call then
        // reports through doneLive and ResultHandler leaves the screen. The button shows once the
        // 10 s countdown ends.
        binding.messageText.setClickAction(ProcessActions(this, 0))

        binding.messageText.visibility = View.GONE
        //set count down
        countDownTimer = RefillCountdown(this, 0).start()
        startProgressTimer()
        // Loads from photoData when one was passed, otherwise from the camera capture. A null
        // result skips every preview, scaling and upload step below.
        val photo = if (photoData != null) {
            AppHelpers.loadPhotoBitmap(photoData!!, context)
        } else {
            AppHelpers.loadCameraBitmap(this)
        }

        photo?.let {
            // The preview keeps the aspect ratio and caps the longer side at 512. A 2000x1000
            // photo has ratio 2, so width is 512 and height is 512 / 2 = 256; a 1000x2000 photo
            // gives height 512 and width 256. Square photos take the else branch.
            val photoRatio = photo.width/photo.height.toFloat()
            val minWidth = photo.width.coerceAtMost(512)
            val minHeight = photo.height.coerceAtMost(512)
            val width: Number
            val height: Number

            if (photoRatio > 1) {
                width = minWidth
                height = minWidth / photoRatio
            } else {
                height = minHeight
                width = minHeight * photoRatio
            }

            val previewBitmap =
                Bitmap.createScaledBitmap(photo, width.toInt(), height.toInt(), true)

            binding.logoImage.setImageBitmap(
                previewBitmap
            )

            //image ratio changed
            val w = photo.width
            val h = photo.height
            // The card takes the photo's aspect ratio after its next layout pass. The check stops
            // it from being posted once the binding has been released.
            if (!isBindingReleased()) binding.cardView.post { fitCard(w, h) }

            startPostponedEnterTransition()

            val newWidth: Int
            val newHeight: Int

            // The upload copy caps the longer side at 900 using integer arithmetic. For example,
            // 4000x3000 becomes 900 x (900*3000)/4000 = 675, and 3000x4000 becomes 675x900. A
            // photo already under 900 px keeps its size.
            if ((photo.width / photo.height.toFloat()) > 1) {
                newWidth = photo.width.coerceAtMost(900)
                newHeight = (newWidth * photo.height) / photo.width
            } else {
                newHeight = photo.height.coerceAtMost(900)
                newWidth = (newHeight * photo.width) / photo.height
            }

            val scaled = Bitmap.createScaledBitmap(photo, newWidth, newHeight, true)
            scaledBitmap = scaled
            originalBitmap = photo

            // The 900 px copy goes in as filterBitmap and the full photo as originalBitmap; this
            // first attempt has retry set to false.
            uploadFilter(scaled, photo, false)
        }
        if (photo == null) startPostponedEnterTransition()
        // Each stream gets its own ResultHandler kind. Because they observe with
        // viewLifecycleOwner, the observers are removed when the view is destroyed.
        generateViewModel.statusLive.observe(viewLifecycleOwner, Observer(ResultHandler(this,0)))
        generateViewModel.loadingLive.observe(viewLifecycleOwner, Observer(ResultHandler(this,1)))
        generateViewModel.errorLive.observe(viewLifecycleOwner, Observer(ResultHandler(this,2)))
        generateViewModel.doneLive.observe(viewLifecycleOwner, Observer(ResultHandler(this,3)))
    }

    /** Gives the photo card the photo's aspect ratio within the space it was laid out in. */
    private fun fitCard(width: Int, height: Int) {
        val card = binding?.cardView ?: return
        val ratio = width / height.toFloat()
        val params = card.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = "H,$ratio:1"
        card.layoutParams = params
    }
    /**
     * Does nothing without filterData. The token is requested with forceRefresh equal to retry, so
     * the second attempt asks for a fresh token. A failed first request calls this again with
     * retry set to true, and a failed retry is reported as a failed generation. On success the
     * token is used only if both bitmaps are non-null.
     */
    fun uploadFilter(
        filterBitmap: Bitmap?,
        originalBitmap: Bitmap?,
        retry: Boolean
    ) {
        isRetry = retry
        if (filterData != null) {

            FirebaseAppCheck.getInstance().getAppCheckToken(retry).addOnSuccessListener {
                    if (filterBitmap != null && originalBitmap != null) {
                        startGeneration(filterBitmap, originalBitmap, it.token)
                    }
            }.addOnFailureListener {
                if (!retry) {
                    uploadFilter(filterBitmap,originalBitmap,true)
                } else {
                    generateViewModel.statusLive.postValue(null)
                }
            }

        }
    }
    private fun startGeneration(filterBitmap: Bitmap, originalBitmap: Bitmap, appCheckToken: String) {
        // Uses the endpoint from CommonUtils while attached to an activity, and a fixed fallback
        // address otherwise.
        val endPoint = activity?.let { EndpointPreferencesKt.getEndpoint(it) } ?: "https://service.example/"

        filterData?.let { filter ->
            (activity as? MainActivity)?.let { it.firebaseAnalytics.logEvent("generate", null) }
            // The generate event is logged only when the host is MainActivity; generation runs
            // either way.
            generateViewModel.generate(
                filterData = filter,
                context = context,
                inputBitmap = filterBitmap,
                bitmapOriginal = originalBitmap,
                endpoint = endPoint,
                appCheckToken = appCheckToken,
                diary = galleryData,
                listener = { error ->
                    if (error) {
                        // isRetry holds the value from the latest uploadFilter call. An error from
                        // the first attempt therefore resends once with a forced token refresh,
                        // and an error from the retry stops there.
                        if (!isRetry) {
                            uploadFilter(filterBitmap,originalBitmap,true)
                        }
                    }
                }
            )
        }

    }

}
