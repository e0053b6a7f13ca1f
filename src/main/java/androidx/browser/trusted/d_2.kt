/*
 * Dispatches one deferred call: each instance holds an integer selector and two untyped arguments,
 * and run() uses the selector to cast both arguments to the types its branch expects, then passes
 * them to a helper on a trusted-web-activity, camera, media, lifecycle, Room, WorkManager,
 * transport, cache, app-check or gallery class. Each value from 0 to 28 picks its own branch, and
 * every other value falls into the final app-check branch. Callers must pair the selector with
 * arguments of the matching types, because a mismatch only shows up as a ClassCastException when
 * run() executes.
 */
package androidx.browser.trusted

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.net.Uri
import android.view.View

import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.utils.Threads
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.video.internal.BufferProvider
import androidx.camera.video.internal.audio.AudioSource
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.DispatchQueue
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.audio.AudioManagerCompat
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.analytics.MediaMetricsListener
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.room.TransactionExecutor
import androidx.work.impl.StartStopToken
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.trackers.ConstraintTracker

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck
import com.caltabex.welnodor.ui.gallery.GalleryFragment
import java.util.concurrent.CountDownLatch
import databinding.FragmentGalleryBinding

/** Runs one of several deferred callbacks, chosen by [a], with [b] and [c] as its arguments. */
class d_2(@JvmField val a: Int, @JvmField val b: Any, @JvmField val c: Any) :
    Runnable {

    /**
     * Casts to generic types such as Completer<Void>, RemovalListener<Any, Any> and
     * TaskCompletionSource<AppCheckToken> can only check the raw class at runtime, so the warning
     * is suppressed; a wrong type argument is not noticed here and would only show up later, if at
     * all.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // The selector is a val and nothing here changes it, so an instance runs the same branch
        // every time run() is called.
        when (a) {
            0 -> {
                // The cast of b comes before c is touched, so a wrong b throws ClassCastException
                // before any helper is invoked.
                val t = b as TrustedWebActivityServiceConnectionPool
                TrustedWebActivityServiceConnectionPool.a(t, c as Uri)
            }
            1 -> {
                val t = b as Runnable
                Threads.a(t, c as CountDownLatch)
            }
            2 -> {
                val t = b as DualSurfaceProcessor
                DualSurfaceProcessor.g(t, c as SurfaceRequest)
            }
            3 -> {
                val t = b as DualSurfaceProcessor
                DualSurfaceProcessor.f(t, c as SurfaceOutput)
            }
            4 -> {
                val t = b as AudioSource
                AudioSource.d(t, c as BufferProvider<*>)
            }
            5 -> {
                val t = b as AudioSource.AudioSourceCallback
                AudioSource.c(t, c as Throwable)
            }
            6 -> {
                val t = b as AudioSource
                AudioSource.f(t, c as CallbackToFutureAdapter.Completer<Void>)
            }
            7 -> {
                val t = b as AudioSource
                AudioSource.i(t, c as AudioSource.AudioSourceCallback)
            }
            8 -> {
                val t = b as ViewTransition
                // This cast checks only that c is a View array; the declared type allows null
                // elements, and they are passed on as they are.
                val viewsToHide = c as Array<View?>
                ViewTransition.a(t, viewsToHide)
            }
            9 -> {
                val t = b as ResourcesCompat.FontCallback
                val typeface = c as Typeface
                ResourcesCompat.FontCallback.a(t, typeface)
            }
            10 -> {
                val t = b as DispatchQueue
                val r = c as Runnable
                DispatchQueue.a(t, r)
            }
            11 -> {
                val t = b as SimpleBasePlayer
                SimpleBasePlayer.p(t, c as ListenableFuture<*>)
            }
            12 -> {
                // Here b is only a Context, not an instance of AudioManagerCompat; that class just
                // holds the helper.
                val t = b as Context
                val cv = c as ConditionVariable
                AudioManagerCompat.a(t, cv)
            }
            13 -> {
                val t = b as MediaMetricsListener
                MediaMetricsListener.d(t, c as TrackChangeEvent)
            }
            14 -> {
                val t = b as MediaMetricsListener
                MediaMetricsListener.c(t, c as NetworkEvent)
            }
            15 -> {
                val t = b as MediaMetricsListener
                MediaMetricsListener.a(t, c as PlaybackErrorEvent)
            }
            16 -> {
                val t = b as MediaMetricsListener
                MediaMetricsListener.b(t, c as PlaybackMetrics)
            }
            17 -> {
                val t = b as MediaMetricsListener
                MediaMetricsListener.e(t, c as PlaybackStateEvent)
            }
            18 -> {
                val t = b as AudioRendererEventListener.EventDispatcher
                AudioRendererEventListener.EventDispatcher.m(t, c as String)
            }
            19 -> {
                val t = b as AudioSink.Listener
                // b is typed only as the AudioSink.Listener interface, while the helper called
                // belongs to DefaultAudioSink.
                DefaultAudioSink.a(t, c as AudioSink.AudioTrackConfig)
            }
            20 -> {
                val t = b as SphericalGLSurfaceView
                SphericalGLSurfaceView.b(t, c as SurfaceTexture)
            }
            21 -> {
                val t = b as PlayerView
                PlayerView.a(t, c as Bitmap)
            }
            22 -> {
                val t = b as Runnable
                TransactionExecutor.a(t, c as TransactionExecutor)
            }
            23 -> {
                val t = b as TimeLimiter
                TimeLimiter.a(t, c as StartStopToken)
            }
            24 -> {
                // List<*> checks only that b is a List; its element type is not verified.
                val t = b as List<*>
                val ct = c as ConstraintTracker<*>
                ConstraintTracker.a(t, ct)
            }
            25 -> {
                val t = b as GalleryFragment
                val lm = c as StaggeredGridLayoutManager
                // This is the only branch whose logic is written inline. While the fragment
                // reports a refresh, it does nothing. Otherwise the staggered grid drops its
                // cached span assignments, so items are placed again on the next layout, and then
                // the recycler view is made visible. binding!! throws NullPointerException if the
                // binding is null at that moment.
                if (!t.isRefreshing()) {
                    lm.invalidateSpanAssignments()
                    (t.binding!! as FragmentGalleryBinding).recyclerView.visibility = View.VISIBLE
                }
            }
            26 -> {
                val t = b as JobInfoSchedulerService
                JobInfoSchedulerService.a(t, c as JobParameters)
            }
            27 -> {
                val t = b as RemovalListener<Any, Any>
                val r = c as RemovalNotification<Any, Any>
                // Both casts are unchecked, so the key and value types of the listener and the
                // notification are not verified here.
                RemovalListeners.a(t, r)
            }
            28 -> {
                // Branch 28 and the default branch both expect a DefaultFirebaseAppCheck in b.
                // They differ only in c: a token here, a completion source below.
                val t = b as DefaultFirebaseAppCheck
                DefaultFirebaseAppCheck.a(t, c as AppCheckToken)
            }
            else -> {
                // Every selector outside 0 to 28, negative values included, lands here. A mistyped
                // selector therefore fails with a ClassCastException on these casts instead of a
                // clearer error.
                val t = b as DefaultFirebaseAppCheck
                DefaultFirebaseAppCheck.g(t, c as TaskCompletionSource<AppCheckToken>)
            }
        }
    }
}
