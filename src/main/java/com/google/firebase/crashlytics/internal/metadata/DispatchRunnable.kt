/*
 * Runs one deferred action picked by an integer case number. Each case casts the untyped receiver
 * and payload to the types it expects, so one Runnable class serves layout, animation, analytics,
 * networking and camera callbacks. A caseId paired with the wrong argument types fails with
 * ClassCastException when run, not when constructed. Many branches first check
 * CrashTracker.isTracked and pass any Throwable to CrashTracker.recordCrash, so failures are
 * recorded against a class instead of reaching the running thread. Branches read and write shared
 * state such as EventQueue's store and scheduled flush, CloudBridge's retry counter, and fragment
 * timers and digests.
 */
package com.google.firebase.crashlytics.internal.metadata

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.processing.o_2
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import com.facebook.AccessToken
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventsLogger.FlushBehavior
import com.facebook.appevents.FlushReason
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.core.ActivityScope
import com.google.firebase.firestore.core.FirestoreClient
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.RatioData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.onboading.OnBoardingLoadingFragment
import com.caltabex.welnodor.ui.result.ResultFragment
import com.caltabex.welnodor.ui.result.ResultType
import app.billing2.BillingActivity
import app.crash.CrashTracker
import app.image.ItemFilterBinding
import app.imageutil.EventReporter
import app.imageutil.IndexRequestFactory
import app.imageutil.IndexingTask
import app.imageutil.ResultMainFragment
import app.loading.ProgressTimerTask
import app.preview.widget.CardAnimationListener
import app.preview.widget.CardViewHolder
import app.preview.widget.WidthAnimation
import camera.CameraFragment
import camera.CameraOrientationListener
import databinding.FragmentCameraBinding
import databinding.FragmentLoadingBinding
import databinding.FragmentResultBinding
import e1.t_2
import events.EventBuffer
import events.EventLogger
import events.EventPersistence
import events.EventQueue
import facebook.cloudbridge.CloudBridge
import adapter.FeaturedViewHolder
import graph.AppContextHolder
import graph.BatchCallback
import graph.RequestBatch
import graph.ResponseCallback
import inference.InputTypeInferrer
import params.ProductDetailsParam
import text.CharsetConstants
import tracking.ButtonTracking
import tracking.EventTracker
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Timer
import java.util.concurrent.TimeUnit

// Runs one of several deferred actions, selected by caseId.
class DispatchRunnable(
    val caseId: Int,
    val receiver: Any?,
    val payload: Any?,
) :
    Runnable {
    override fun run() {
        when (caseId) {
            0 -> {
                UserMetadata.b(
                    receiver as UserMetadata, payload as List<*>
                )
            }

            1 -> {
                ActivityScope.a(
                    receiver as FragmentActivity, payload as Runnable
                )
            }

            2 -> {
                ActivityScope.b(
                    receiver as Activity, payload as Runnable
                )
            }

            3 -> {
                FirestoreClient.s(
                    receiver as FirestoreClient, payload as TaskCompletionSource<*>
                )
            }

            4 -> {
                FirestoreClient.u(
                    receiver as FirestoreClient, payload as User
                )
            }

            5 -> {
                // Unlike cases 3 and 4, this call takes the payload before the receiver, so the
                // argument order must not be normalised.
                FirestoreClient.q(
                    payload as List<*>, receiver as FirestoreClient
                )
            }

            6 -> {
                // The receiver holds pairs of a response callback and its response. Every
                // individual callback is delivered before any batch-level runnable runs. An empty
                // list goes straight to the batch runnables.
                val callbacks = receiver as ArrayList<*>
                val requests = payload as RequestBatch

                for (item in callbacks) {
                    val callbackAndResponse = item as Pair<*, *>
                    val callback = callbackAndResponse.first as ResponseCallback
                    val response = callbackAndResponse.second as t_2
                    // Nothing in this branch catches exceptions, so a throwing callback skips the
                    // remaining callbacks and every batch runnable.
                    callback.onResponse(response)
                }
                for (any_req in requests.callbacks) {
                    val req = any_req as BatchCallback
                    req.runnable.run()
                }
            }

            7 -> {
                val viewHolder = receiver as FeaturedViewHolder
                val anim = payload as Animation
                val img = viewHolder.binding.image as ImageView
                // The Animation instance is supplied by the caller and started as is, so a shared
                // instance is reused rather than copied.
                img.startAnimation(anim)
            }

            8 -> {
                val accessTokenAppId = receiver as AccessTokenAppIdPair
                val appEvent = payload as AppEvent
                // Once CrashTracker reports EventQueue as tracked, the event is dropped without
                // being stored or scheduled.
                if (CrashTracker.isTracked(EventQueue::class.java)) return

                try {
                    val store = EventQueue.store
                    // Adding under the store's lock keeps concurrent adds and flushes from
                    // interleaving. When store.d returns null, the safe call drops the event
                    // without error.
                    synchronized(store) {
                        val sessionEventsState = store.d(accessTokenAppId)
                        sessionEventsState?.add(appEvent)
                    }
                    val tag = EventLogger.TAG
                    // An immediate flush needs both conditions: the flush behaviour is not
                    // EXPLICIT_ONLY, and store.c() is above 100. For example, 101 triggers the
                    // flush, while exactly 100 falls through to the timed path.
                    if (ProductDetailsParam.getFlushBehavior() !== FlushBehavior.EXPLICIT_ONLY &&
                        EventQueue.store.c() > 100
                    ) {
                        EventQueue.flush(FlushReason.EVENT_THRESHOLD)
                    } else if (EventQueue.scheduledFlush == null) {
                        EventQueue.scheduledFlush = EventQueue.executor.schedule(
                            EventQueue.flushRunnable,
                            15,
                            TimeUnit.SECONDS
                        )
                    }
                } catch (t: Throwable) {
                    CrashTracker.recordCrash(EventQueue::class.java, t)
                }
            }

            9 -> {
                val accessTokenAppId = receiver as AccessTokenAppIdPair
                val sessionEventsState = payload as EventBuffer


                // Uses the same EventQueue crash guard as case 8, so persisting is skipped once
                // that class is tracked.
                if (CrashTracker.isTracked(EventQueue::class.java)) return
                try {
                    EventPersistence.persist(
                        accessTokenAppId, sessionEventsState
                    )
                } catch (t: Throwable) {
                    CrashTracker.recordCrash(EventQueue::class.java, t)
                }
            }

            10 -> {
                val context = receiver as Context
                val logger = payload as EventLogger
                val params = Bundle()
                // Index i in this array pairs with index i in keyNames and with bit i of the mask.
                // Both arrays must stay the same length and in the same order, or the keys and
                // bits will mismatch.
                val kitsToCheck = arrayOf(
                    "com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share",
                    "com.facebook.places.Places", "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices", "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService"
                )
                val keyNames = arrayOf(
                    "core_lib_included", "login_lib_included", "share_lib_included",
                    "places_lib_included", "messenger_lib_included", "applinks_lib_included",
                    "marketing_lib_included", "gamingservices_lib_included", "all_lib_included",
                    "billing_client_lib_included", "billing_service_lib_included"
                )
                // Example: if only the first and fourth classes load, the mask is 1 or 8 = 9, and
                // params holds core_lib_included and places_lib_included set to 1.
                var availableParams = 0
                for (i in kitsToCheck.indices) {
                    val className = kitsToCheck[i]
                    val keyName = keyNames[i]
                    try {
                        // Only ClassNotFoundException is caught. Errors raised while loading or
                        // initialising a class that is found still propagate out of run.
                        Class.forName(className)
                        params.putInt(keyName, 1)
                        availableParams = availableParams or (1 shl i)
                    } catch (e: ClassNotFoundException) {
                        // kit not present
                    }
                }

                val preferences: SharedPreferences = context.getSharedPreferences(
                    "com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE
                )
                // The event is logged only when the mask changes from the stored value. Because
                // the default is 0, a device where none of the classes load never logs or stores
                // anything. apply() writes asynchronously, so the new mask may not be on disk yet
                // when logSdkEvent runs.
                if (preferences.getInt("kitsBitmask", 0) != availableParams) {
                    preferences.edit()
                        .putInt("kitsBitmask", availableParams)
                        .apply()
                    logger.logSdkEvent(params, "fb_sdk_initialize")
                }
            }

            11 -> {
                val view = receiver as View
                val this_ = payload as InputTypeInferrer


                if (CrashTracker.isTracked(InputTypeInferrer::class.java)) return
                try {
                    // For views that are not EditText, this return leaves run immediately, and the
                    // inference is never attempted.
                    if (view !is EditText) return
                    this_.inferInputTypes(view)
                } catch (t: Throwable) {
                    CrashTracker.recordCrash(InputTypeInferrer::class.java, t)
                }
            }

            12 -> {
                val responseCode = receiver as Int
                @Suppress("UNCHECKED_CAST")
                val events = payload as List<Nothing>
                // A success code does nothing here. A failing code that is not in the retry set
                // also leaves the events unrequeued.
                if (!CloudBridge.successStatusCodes.contains(responseCode)) {
                    if (CloudBridge.retryStatusCodes.contains(responseCode)) {
                        // The counter caps retries. From 4 a retryable failure requeues and moves
                        // it to 5. The next retryable failure then clears the entire transformed
                        // list, not just these events, and resets the counter to 0.
                        if (CloudBridge.eventCount >= 5) {
                            CloudBridge.getTransformedEvents()
                                .clear()
                            CloudBridge.eventCount = 0
                        } else {
                            // Inserting at index 0 puts the failed batch ahead of any events
                            // queued since it was sent.
                            CloudBridge.getTransformedEvents()
                                .addAll(0, events)
                            CloudBridge.eventCount++
                        }
                    }
                }
            }

            13 -> {
                val eventName = receiver as String
                val values = payload as Bundle
                if (CrashTracker.isTracked(EventReporter::class.java)) return
                try {
                    val context = AppContextHolder.getContext()
                    // A new EventLogger is created on every call, built on the context held by
                    // AppContextHolder rather than on any caller context.
                    val exChange = EventLogger(context, null)
                    exChange.logEvent(eventName, values)
                } catch (t: Throwable) {
                    CrashTracker.recordCrash(EventReporter::class.java, t)
                }
            }

            14 -> {
                val fragment = receiver as ResultMainFragment
                val this_ = payload as IndexingTask
                if (CrashTracker.isTracked(ResultMainFragment::class.java)) return
                try {
                    try {
                        // Cancelling the previous timer before replacing it keeps at most one
                        // indexing timer per fragment.
                        if (fragment.indexingTimer != null) {
                            fragment.indexingTimer!!.cancel()
                        }
                        // Clearing the stored digest means the first tick's digest cannot match,
                        // so that tick always sends a request.
                        fragment.previousDigest = null
                        val timer = Timer()
                        // Delay 0 and period 1000 ms run the task at once and then every second,
                        // on the Timer's own thread. A TimerTask instance can be scheduled only
                        // once, so rescheduling the same IndexingTask throws
                        // IllegalStateException. The inner catch then logs it, and the field keeps
                        // the cancelled timer.
                        timer.scheduleAtFixedRate(this_, 0L, 1000L)
                        fragment.indexingTimer = timer
                    } catch (e: Exception) {
                        val tag = ResultMainFragment.TAG
                        Log.e(tag, "Error scheduling indexing job", e)
                    }
                } catch (t: Throwable) {
                    CrashTracker.recordCrash(ResultMainFragment::class.java, t)
                }
            }

            15 -> {
                val hash = receiver as String
                val checkTask = payload as ResultMainFragment
                if (CrashTracker.isTracked(ResultMainFragment::class.java)) return
                try {
                    val bytes = hash.toByteArray(CharsetConstants.DEFAULT_CHARSET)
                    val digest: MessageDigest? = try {
                        // If MD5 is unavailable, the digest becomes null. Case 15 then treats the
                        // content as changed and always sends.
                        MessageDigest.getInstance("MD5")
                    } catch (e: NoSuchAlgorithmException) {
                        null
                    }

                    val hashCodeString = if (digest != null) {
                        digest.update(bytes)
                        val digest_arr: ByteArray = digest.digest()
                        buildString {
                            for (i in digest_arr.indices) {
                                val cur = digest_arr[i]
                                // Each byte becomes two hex characters, high nibble then low
                                // nibble, so leading zeros survive (0x0A gives "0a") and 16 bytes
                                // give 32 characters. Masking with 0x0f after the shift removes
                                // sign extension: the byte 0xF3 (int -13) yields "f" then "3".
                                append(
                                    Integer.toHexString(
                                        cur.toInt() shr 4 and 0x0f
                                    )
                                )
                                append(
                                    Integer.toHexString(
                                        cur.toInt() and 0x0f
                                    )
                                )
                            }
                        }
                    } else {
                        null
                    }
                    val accessToken = AccessToken.n
                    val currentAccessToken = com.bumptech.glide.f.e()
                    // The request goes out when there is no digest or when the digest differs from
                    // the fragment's previousDigest. Repeated identical input is therefore
                    // skipped. The new digest is passed along with the request.
                    if (hashCodeString == null || hashCodeString != checkTask.previousDigest) {
                        val tag = ResultMainFragment.TAG
                        checkTask.sendRequest(
                            IndexRequestFactory.create(
                                hash,
                                currentAccessToken,
                                AppContextHolder.getApiVersion()
                            ), hashCodeString
                        )
                    }
                } catch (t: Throwable) {
                    CrashTracker.recordCrash(ResultMainFragment::class.java, t)
                }
            }

            16 -> {
                val this_ = receiver as FragmentStrictMode.Policy
                val violation = payload as Violation
                FragmentStrictMode.b(this_, violation)
            }

            17 -> {
                val targetFragment = receiver as String
                val violation = payload as Violation
                FragmentStrictMode.a(targetFragment, violation)
            }

            18 -> {
                val this_ = receiver as OnBoardingLoadingFragment
                val bitmap = payload as Bitmap
                // Nothing touches the binding once the fragment is in an invalid state.
                if (this_.isInvalidState()) return
                val activity = this_.activity
                // setupUi runs only when the host activity is a BillingActivity. Otherwise the
                // safe call skips it.
                val billingActivity = if (activity is BillingActivity) activity else null
                billingActivity?.setupUi()

                (this_.binding!! as FragmentLoadingBinding).loadingView.visibility = View.VISIBLE
                (this_.binding!! as FragmentLoadingBinding).progressView.visibility = View.VISIBLE
                this_.timer = Timer()
                val startProgress: Long = Calendar.getInstance().timeInMillis
                // The progress task starts after 100 ms and repeats every 100 ms, and is given the
                // start time so it can measure elapsed time.
                this_.timer?.scheduleAtFixedRate(ProgressTimerTask(this_, startProgress, 1), 100L, 100L)
                (this_.binding!! as FragmentLoadingBinding).previewImage.setImageBitmap(bitmap)
                // The size is read here and passed by value into the posted object, so the posted
                // work does not read the bitmap again.
                val imageWidth = bitmap.width
                val imageHeight = bitmap.height


                // This second check is made just before posting, so layout work is not queued for
                // a fragment that became invalid during the setup above.
                if (this_.isInvalidState()) return

                (this_.binding!! as FragmentLoadingBinding).contentLayout.post(o_2(this_, imageWidth, imageHeight, 3))
            }

            19 -> {
                val viewHolder = receiver as CardViewHolder
                val theme = payload as ThemeData
                val params = (viewHolder.binding.cardFrame as FrameLayout).layoutParams
                val binding: ItemFilterBinding = viewHolder.binding
                val bannerPro = binding.bannerPro as ConstraintLayout
                val imgSelect = binding.imgSelect as ImageView
                val imageThemeLock = binding.imageThemeLock as ImageView
                val cardBox = binding.cardBox as LinearLayout
                val cardBg = binding.cardBg as FrameLayout

                // The card frame is sized to the banner's current width before any animation, so
                // it stays 0 if the banner has not been laid out yet.
                params.width = bannerPro.width
                (binding.cardFrame as FrameLayout).layoutParams = params

                // A selected theme starts a looping pair of width animations. A deselected one
                // stops every animation and snaps the views to their resting state.
                if (theme.isSelected) {
                    viewHolder.isAnimating = true
                    cardBg.visibility = View.VISIBLE

                    // A single interpolator instance is shared by all six animations in this
                    // branch.
                    val interpolator = PathInterpolator(0.35f, 0.12f, 0.02f, 0.99f)

                    val scaleUp = AnimationUtils.loadAnimation(
                        viewHolder.itemView.context, R.anim.scale_up
                    )
                    val scaleDown = AnimationUtils.loadAnimation(
                        viewHolder.itemView.context, R.anim.scale_down
                    )
                    val animToLeft = AnimationUtils.loadAnimation(
                        viewHolder.itemView.context, R.anim.anim_to_left
                    )
                    val animToRight = AnimationUtils.loadAnimation(
                        viewHolder.itemView.context, R.anim.anim_to_right
                    )

                    scaleUp?.interpolator = interpolator
                    scaleDown?.interpolator = interpolator
                    animToLeft?.interpolator = interpolator
                    animToRight?.interpolator = interpolator


                    // Integer arithmetic gives 102% of the banner width rounded down. A 300 px
                    // banner gives 306, and a 333 px banner gives 339.
                    val widthZoom =
                        WidthAnimation(cardBox, 1, bannerPro.width * 102 / 100)
                    widthZoom.duration = 2000
                    widthZoom.interpolator = interpolator

                    val widthZoomToNormal =
                        WidthAnimation(cardBox, bannerPro.width * 102 / 100, 1)
                    widthZoomToNormal.duration = 2000
                    widthZoomToNormal.interpolator = interpolator

                    // Each listener receives the opposite width animation, so the grow and shrink
                    // animations refer to each other. The trailing 0 and 1 distinguish the two
                    // listeners.
                    widthZoom.setAnimationListener(
                        CardAnimationListener(
                            viewHolder, widthZoomToNormal,
                            animToLeft, scaleUp, 0
                        )
                    )
                    widthZoomToNormal.setAnimationListener(
                        CardAnimationListener(
                            viewHolder, widthZoom, animToRight,
                            scaleDown, 1
                        )
                    )
                    // All four animations start together. imageThemeLock and imgSelect share the
                    // same scaleDown instance.
                    cardBox.startAnimation(widthZoom)
                    cardBg.startAnimation(animToRight)
                    imageThemeLock.startAnimation(scaleDown)
                    imgSelect.startAnimation(scaleDown)
                } else {
                    cardBg.visibility = View.GONE
                    viewHolder.isAnimating = false
                    // Each view's animation is cancelled and then cleared, so no running animation
                    // continues to drive it after the reset.
                    cardBox.animation?.cancel()
                    cardBox.clearAnimation()
                    cardBg.animation?.cancel()
                    cardBg.clearAnimation()
                    imageThemeLock.animation?.cancel()
                    imageThemeLock.clearAnimation()
                    imgSelect.animation?.cancel()
                    imgSelect.clearAnimation()
                    // Both icons are left at a fixed 1.15 scale rather than 1.
                    imageThemeLock.scaleX = 1.15f
                    imageThemeLock.scaleY = 1.15f
                    imgSelect.scaleX = 1.15f
                    imgSelect.scaleY = 1.15f
                    val anim = AnimationUtils.loadAnimation(
                        viewHolder.itemView.context, R.anim.anim_to_left
                    )
                    // Zero-duration animations jump cardBox to width 1 and cardBg to the
                    // anim_to_left end state at once.
                    anim.duration = 0
                    val zoomNormal = WidthAnimation(cardBox, bannerPro.width * 102 / 100, 1)
                    zoomNormal.duration = 0
                    cardBox.startAnimation(zoomNormal)
                    cardBg.startAnimation(anim)
                }
            }

            20 -> {
                val fragment = receiver as ResultFragment
                val ratioData = payload as RatioData
                if (fragment.isInvalidState()) return

                val displayWidth: Int =
                    (fragment.binding!! as FragmentResultBinding).imageContainer.width
                val displayHeight: Int =
                    (fragment.binding!! as FragmentResultBinding).imageContainer.height

                // Fits the requested aspect ratio inside the container. For a 1000x800 container
                // (1.25) and 16:9 (1.78), the wider ratio keeps width 1000 and gives height 562.
                // For 3:4 (0.75), height stays 800 and width becomes 600. A ratioHeight of 0 gives
                // an infinite float ratio, which yields full width and height 0.
                val ratio = ratioData.ratioWidth.toFloat() / ratioData.ratioHeight
                val imgRatio: Float = displayWidth.toFloat() / displayHeight
                var newWidth =
                    if (ratio >= imgRatio) displayWidth else (displayHeight * ratio).toInt()
                var newHeight =
                    if (ratio >= imgRatio) (displayWidth / ratio).toInt() else displayHeight

                val layoutParams =
                    ConstraintLayout.LayoutParams(newWidth, newHeight)
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

                (fragment.binding!! as FragmentResultBinding).imageFrame
                    .layoutParams = layoutParams


                val paramsLine: ViewGroup.LayoutParams =
                    (fragment.binding!! as FragmentResultBinding).layoutImageOriginal
                        .layoutParams
                // The two line layouts follow the orientation. A vertical ratio sets width to
                // newWidth and height 0. Otherwise height is set to newHeight and width 0.
                paramsLine.width = if (ratioData.isVertical()) newWidth else 0
                paramsLine.height = if (ratioData.isVertical()) 0 else newHeight
                (fragment.binding!! as FragmentResultBinding).layoutImageOriginal
                    .layoutParams = paramsLine

                val paramsLine1: ViewGroup.LayoutParams =
                    (fragment.binding!! as FragmentResultBinding).layoutImageResult
                        .layoutParams
                paramsLine1.width = if (ratioData.isVertical()) newWidth else 0
                paramsLine1.height = if (ratioData.isVertical()) 0 else newHeight
                (fragment.binding!! as FragmentResultBinding).layoutImageResult
                    .layoutParams = paramsLine1

                // Before/after mode shows two images side by side or stacked, so it halves the
                // shared dimension using integer division, e.g. 1000 to 500 or 563 to 281. Both
                // image views then get the same size.
                if (fragment.resultType == ResultType.BEFORE_AFTER && !ratioData.isVertical()) {
                    newWidth = newWidth / 2
                }
                if (fragment.resultType == ResultType.BEFORE_AFTER && ratioData.isVertical()) {
                    newHeight = newHeight / 2
                }
                (fragment.binding!! as FragmentResultBinding).resultImageView
                    .updateSize(newWidth, newHeight)
                (fragment.binding!! as FragmentResultBinding).originalImageView
                    .updateSize(newWidth, newHeight)
            }

            21 -> {
                // get() blocks the running thread until the camera provider is ready. Any
                // exception it throws is not caught in this branch.
                val cameraProviderFuture = receiver as ListenableFuture<*>
                val this_ = payload as CameraFragment


                // Used to bind the lifecycle of cameras to the lifecycle owner
                val cameraProvider = cameraProviderFuture.get() as ProcessCameraProvider


                // The fragment is checked only after get() returns, because it may have detached
                // while waiting.
                if (this_.context == null || this_.isInvalidState()) return

                // Preview and capture are both limited to a 1440 by 1440 maximum resolution.
                val preview = Preview.Builder()
                    .setMaxResolution(Size(1440, 1440))
                    .build()
                preview.setSurfaceProvider((this_.binding!! as FragmentCameraBinding).previewView.surfaceProvider)

                this_.imageCapture = ImageCapture.Builder().setMaxResolution(Size(1440, 1440)).build()

                // A new orientation listener is created and enabled on every run of this case.
                val orientationListener = CameraOrientationListener(this_, this_.requireContext())
                orientationListener.enable()
                // Unbind use cases before rebinding
                try {
                    // All earlier use cases are released before rebinding, so repeated runs do not
                    // bind duplicates. A binding failure is only logged, and imageCapture stays
                    // assigned even then.
                    cameraProvider.unbindAll()
                    // Bind use cases to camera
                    cameraProvider.bindToLifecycle(
                        this_, this_.cameraSelector, preview, this_.imageCapture
                    )
                } catch (exc: Exception) {
                    Log.e("CameraXApp", "Use case binding failed", exc)
                }
            }

            else -> {
                // Every unmatched caseId lands here, including negatives and numbers above 21, and
                // both arguments must be Strings.
                val prefFm = receiver as String
                val buttonText = payload as String
                val trackedButtons = ButtonTracking.trackedButtons
                EventTracker.logButtonEvent(prefFm, buttonText)
            }
        }
    }
}
