/*
 * The kinds of the R8-merged app.dispatch3.DispatchRunnable that the built app never makes: media
 * pipeline events, surface swaps, job completion, sync target bookkeeping, ad loading, audio setup,
 * a settings write, lifecycle attaches, connectivity classification, stream header and close
 * logging, reachability restarts and CameraX binding and capture callbacks (library internals whose
 * classes no file or library here has), and kind 6, the onboarding photo, which schedules an
 * app.generate2.ProgressTimerTask and posts a sizing.ImageSizeAction, classes that no file has. Kind
 * 24 schedules kind 28 on the capture output's executor, and any kind not listed runs a Callable
 * into a TaskCompletionSource. Left out of the build (left-out.txt).
 */
package app.dispatch3

import android.app.job.JobParameters
import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Trace
import android.telephony.TelephonyManager
import android.util.Log
import android.util.Size
import android.view.Surface
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import ads.AdLoadCallback
import ads.AdRequest
import ads.AdsErrors
import ads.AdsLoader
import app.util2.CommonUtils
import audio.AudioHolder
import base.CameraGuard
import base.ConnectivityEvent
import builder.BuilderFactory
import camera.CameraImage
import camera.CameraRequestHandler
import camera.CaptureImage
import camera.CaptureResult2
import camera.EventListener2
import camera.ImageAnalysisBuilder
import camera.SurfaceRequest
import cameraconfig.ConfigBuilder
import cameraconfig.ConfigFactory
import cameraconfig.ImageCaptureDefaults
import cameraconfig.LifecycleObserver
import cameraconfig.UseCaseConfig
import camera.fragment.CameraFragment
import camera.fragment.OrientationListener
import capture.CaptureOutput
import capture.CaptureSession
import capture.CaptureState
import capture.CaptureTask
import capture.CaptureTracker
import collection.ImmutableSet
import app.binding.CameraPreviewBinding
import app.binding.ProcessingBinding
import app.util.AppHelpers
import events.ListenerInvocation
import app.dispatch.MediaPacket
import future.CameraProviderFuture
import guard.CrashGuard
import app.onboarding.OnboardingLoadingFragment
import logging.Logger
import media.ResultHandle
import model.DocumentKey
import navigation.FragmentFactory
import network.RemoteStoreHolder
import platform.AudioSetup
import platform.ConnectivityReceiver
import platform.ListenerCallback
import platform.LogTags
import platform.Looper2
import platform.TelephonyCallback
import app.callbacks.Pipeline
import app.callbacks.Progress
import app.callbacks.ServiceSession
import app.callbacks.ValueTransform
import player.VideoSizeEvent
import reference.ReachabilityHelper
import remote.ConnectionState
import remote.GrpcHeaders
import remote.GrpcStream
import remote.ReachabilityState
import remote.StreamError
import session.SessionHolder
import firebase.installations.SettingsStore
import sizes.AdSize
import sizing.ImageSizeAction
import source.PeriodId
import state.HeaderAction
import state.ValueStore
import stream.StreamClient
import sync.SyncHandler
import sync.TargetChange
import sync.TargetData
import sync.TargetKeyPair
import app.generate2.ProgressTimerTask
import transition.TransitionFactory
import transport.AsciiHeaderKey
import app.filter.api.CloseFrame
import app.filter.api.HeaderFrame
import app.filter.api.HeaderKey
import usecase.UseCaseGroupBuilder
import video.SurfaceHolder

/**
 * Runs one of several small deferred tasks, selected by [kind], on the two captured arguments.
 */
class DispatchRunnableKinds(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Runnable {

    /**
     * Runs exactly one branch per call, chosen by kind. Each branch reads first and second only
     * through its own casts, so the two fields have no fixed meaning outside a given kind.
     */
    override fun run() {
        when (this.kind) {
            // Stores the ResultHandle as the pipeline's videoSize first, then notifies the
            // pipeline listeners with event code 25 wrapping the same handle. Listeners that read
            // pipeline.videoSize during the event therefore already see the new value.
            0 -> {
                val mediaStream = this.first as SessionHolder
                val streamResponse = this.second as ResultHandle
                val handle = mediaStream.handle as ServiceSession
                val tag = LogTags.TAG
                val pipeline = handle.pipeline
                pipeline.videoSize = streamResponse
                pipeline.listeners.sendEvent(25, VideoSizeEvent(streamResponse))
            }
            // Builds event info for the period queue's current reading period, then sends it with
            // code 1020 and a ListenerInvocation that carries the Progress object and the constant
            // 12.
            1 -> {
                val sessionState = this.first as SessionHolder
                val facturaResponseErrorException = this.second as Progress
                // The empty block only acquires and releases the lock.
                synchronized(facturaResponseErrorException) {
                }
                val session = sessionState.handle as ServiceSession
                val tag = LogTags.TAG
                val eventCollector = session.pipeline.eventCollector
                val eventInfo = eventCollector.createEventInfo(eventCollector.periodQueue.readingPeriodId as PeriodId)
                eventCollector.sendEvent(eventInfo, 1020, ListenerInvocation(eventInfo, facturaResponseErrorException, 12))
            }

            // Replaces the holder's texture and surface with a new Surface wrapping the incoming
            // SurfaceTexture. The holder fields are set before listeners are told, so a listener
            // that reads the holder during the callback sees the new pair.
            2 -> {
                val surfaceHolder = this.first as SurfaceHolder
                val traceWriter = this.second as SurfaceTexture
                val previous = surfaceHolder.surfaceTexture
                val previousSurface = surfaceHolder.surface
                val allBuilders = Surface(traceWriter)
                surfaceHolder.surfaceTexture = traceWriter
                surfaceHolder.surface = allBuilders
                // A CopyOnWriteArrayList iterator walks a snapshot of the list, so listeners added
                // or removed during this loop do not disturb it.
                val iterator = (surfaceHolder.listeners as CopyOnWriteArrayList<*>).iterator()
                while (iterator.hasNext()) {
                    val it = iterator.next() as ServiceSession
                    var args = it.pipeline
                    (args as Pipeline).Cells(allBuilders)
                }
                // The old texture and surface are released only after every listener has been
                // given the new surface. Either may be null on the first swap, which the safe
                // calls skip.
                previous?.release()
                previousSurface?.release()
            }
            3 -> {
                // Tells the job scheduler the job is finished. Passing false to jobFinished asks
                // for no reschedule of these parameters.
                val jobService = this.first as JobInfoSchedulerService
                val events = this.second as JobParameters
                val error = JobInfoSchedulerService.a
                jobService.jobFinished(events, false)
            }
            4 -> {
                // Assigns the new value to the handler's store, then flushes it. The value is set
                // before flush so that the flush carries it.
                val syncHandler = this.first as SyncHandler
                val listeners = this.second as com.google.protobuf.m_2
                val store = syncHandler.store
                store.value = listeners
                store.flush()
            }
            // Applies each TargetChange in list order. Added keys are recorded as (key, targetId)
            // pairs and removed keys are released and unrecorded. Targets that are not current
            // also get their snapshot version reset.
            5 -> {
                val target = this.first as SyncHandler
                val changes = this.second as ArrayList<*>
                val targets = target.targetData
                val pending = target.pending
                val size = changes.size
                var index = 0
                while (index < size) {
                    val change = changes[index] as TargetChange
                    index++
                    val targetId = change.targetId
                    val added = change.added
                    for (item in added) {
                        val key = item as DocumentKey
                        val pair = TargetKeyPair(key, targetId)
                        // ImmutableSet.insert returns a set that is reassigned here, and both the
                        // by-key and the by-target indexes get the same pair so they stay in step.
                        // Inserting a pair that is already present goes through the same call.
                        pending.referencesByKey = (pending.referencesByKey as ImmutableSet<TargetKeyPair>).insert(pair)
                        pending.referencesByTarget = (pending.referencesByTarget as ImmutableSet<TargetKeyPair>).insert(pair)
                    }
                    val removed = change.removed
                    // Removed keys are released in the local store in a pass of their own, before
                    // their reference pairs are taken out of the two indexes below.
                    for (item in removed) {
                        val key = item as DocumentKey
                        target.persistence.localStore().release(key)
                    }
                    for (item in removed) {
                        val key = item as DocumentKey
                        val pair = TargetKeyPair(key, targetId)
                        pending.referencesByKey = (pending.referencesByKey as ImmutableSet<TargetKeyPair>).remove(pair)
                        pending.referencesByTarget = (pending.referencesByTarget as ImmutableSet<TargetKeyPair>).remove(pair)
                    }
                    // For a change that is not current, the target must already be in targetData,
                    // or checkState fails with the unknown-target message. The replacement keeps
                    // every field of the previous TargetData but passes snapshotVersion into both
                    // version slots. For example, a previous snapshot version of v5 produces a
                    // TargetData whose two version arguments are both v5.
                    if (!change.current) {
                        val previous = targets.get(targetId) as TargetData?
                        CommonUtils.checkState(previous != null, "Can't set limbo-free snapshot version for unknown target: %s", targetId)
                        val snapshotVersion = previous!!.snapshotVersion
                        val updated = TargetData(previous.target, previous.targetId, previous.sequenceNumber, previous.purpose, snapshotVersion, snapshotVersion, previous.resumeToken, previous.expectedCount)
                        targets.put(targetId, updated)
                        // The listener hears about the updated TargetData only when shouldPersist
                        // approves the change from previous to updated. Either way, the map
                        // already holds the update.
                        if (SyncHandler.shouldPersist(previous, updated, null)) {
                            target.listener.onTargetData(updated)
                        }
                    }
                }
            }
            // Does nothing if the fragment's binding has already been released. Otherwise it hides
            // the activity's loading indicator when the host is a MainActivity, shows the middle
            // frame and the progress view, starts a progress timer, shows the bitmap and queues a
            // sizing pass.
            6 -> {
                val baseViewHolder = this.first as OnboardingLoadingFragment
                val contentViewAware2 = this.second as Bitmap
                if (!baseViewHolder.isBindingReleased()) {
                    val mainActivity = baseViewHolder.activity as? MainActivity
                    mainActivity?.hideLoading()
                    val lty_media_player = baseViewHolder.binding as ProcessingBinding
                    lty_media_player.middleFrame.visibility = android.view.View.VISIBLE
                    val viewBinding = baseViewHolder.binding
                    (viewBinding as ProcessingBinding).progressView.visibility = android.view.View.VISIBLE
                    // Creates a fresh Timer on every run and stores it on the fragment.
                    // ProgressTimerTask receives the start time in milliseconds and fires first
                    // after 100 ms, then every 100 ms at a fixed rate.
                    baseViewHolder.progressTimer = java.util.Timer()
                    val calendar = java.util.Calendar.getInstance()
                    val timeInMillis = calendar.timeInMillis
                    val progressTimer = baseViewHolder.progressTimer
                    if (progressTimer != null) {
                        progressTimer.scheduleAtFixedRate(ProgressTimerTask(baseViewHolder, timeInMillis, 1), 100, 100.toLong())
                    }
                    val xfMode = baseViewHolder.binding
                    (xfMode as ProcessingBinding).secondImage.setImageBitmap(contentViewAware2)
                    // The bitmap's pixel size is captured here and handed to ImageSizeAction.
                    // View.post runs that action on a later turn of the main message queue, after
                    // the visibility changes above.
                    val intWidth = contentViewAware2.width
                    val intHeight = contentViewAware2.height
                    // Checks the binding again before touching cardView, because the timer
                    // scheduled above can have side effects on the fragment.
                    if (!baseViewHolder.isBindingReleased()) {
                        val resCode = baseViewHolder.binding
                        (resCode as ProcessingBinding).cardView.post(ImageSizeAction(baseViewHolder, intWidth, intHeight, 3))
                    }
                }
            }
            // Skipped entirely while CrashGuard has AdsErrors disabled. Any Throwable from
            // building or loading the banner request is reported to CrashGuard instead of
            // propagating out of run().
            7 -> {
                val loader = this.first as AdsLoader
                val args = this.second as AdRequest
                if (!CrashGuard.isDisabled(AdsErrors::class.java)) {
                    try {
                        val list = AdSize.BANNER
                        loader.load(AdLoadCallback(args, false, list, list))
                    } catch (throwable: Throwable) {
                        CrashGuard.report(throwable, AdsErrors::class.java)
                    }
                }
            }
            // The AudioManager from the system service is stored in AudioHolder before
            // audioSetup.start() runs. The nullable cast lets a missing service leave the holder
            // null.
            9 -> {
                val context = this.first as Context
                val audioSetup = this.second as AudioSetup
                AudioHolder.audioManager = context.getSystemService("audio") as AudioManager?
                audioSetup.start()
            }
            10 -> {
                // Writes false for the given key in the settings store.
                val settingsStore = this.first as SettingsStore
                val key = this.second as String
                settingsStore.set(key, false)
            }
            // Attaches the captured object to the lifecycle observer.
            12 -> {
                val builder = this.first as com.bumptech.glide.manager.r_2
                val observable = this.second as LifecycleObserver
                observable.attach(builder)
            }
            // Attaches the camera request handler to the lifecycle observer.
            13 -> {
                val handler = this.first as CameraRequestHandler
                val observable = this.second as LifecycleObserver
                observable.attach(handler)
            }
            // Forwards the surface request to the listener unchanged.
            14 -> {
                val listener = this.first as EventListener2
                val request = this.second as SurfaceRequest
                listener.onEvent(request)
            }
            // Replaces the store's value with the transform's result, then posts a
            // ListenerCallback carrying that result to the store's looper. The post happens only
            // while the looper's thread is alive. Otherwise the value still changes but no
            // callback is queued.
            15 -> {
                val listener = this.first as ValueStore
                val callback = this.second as ValueTransform
                val lifecycleRegistry = callback.transform(listener.value)
                listener.value = lifecycleRegistry
                val chainResult = ListenerCallback(listener, lifecycleRegistry, 1)
                val timeout = listener.looper as Looper2
                if (timeout.handler.looper.thread.isAlive) {
                    timeout.post(chainResult)
                }
            }
            // Registers a ConnectivityEvent with tag 5 for the connectivity change broadcast, so
            // later broadcasts reach the same receiver through kind 17.
            16 -> {
                val receiver = this.first as ConnectivityReceiver
                val context = this.second as Context
                val filter = IntentFilter()
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                context.registerReceiver(ConnectivityEvent(receiver, 5), filter)
            }
            // Works out a network type code from the active network and reports it to the
            // receiver, with code 5 going through the telephony callback path on newer platforms.
            17 -> {
                val event = this.first as ConnectivityEvent
                val context = this.second as Context
                val receiver = event.receiver as ConnectivityReceiver
                val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager?
                // Maps the active network to a type code; network types not listed keep 8.
                val networkType = run classify@{
                    // A missing ConnectivityManager or a SecurityException while reading the
                    // active network both yield 0. No active network, or one that is not
                    // connected, yields 1.
                    if (connectivityManager == null) {
                        return@classify 0
                    }
                    val networkInfo = try {
                        connectivityManager.activeNetworkInfo
                    } catch (e: SecurityException) {
                        return@classify 0
                    }
                    if (networkInfo == null || !networkInfo.isConnected) {
                        return@classify 1
                    }
                    // For types 0, 4 and 5 the subtype decides the code. For example, subtype 13
                    // gives 5, subtype 2 gives 3, and subtype 20 gives 9 on API 29 and above but 0
                    // below it. Other top-level types map directly: 1 gives 2, 6 gives 5, 9 gives
                    // 7.
                    when (networkInfo.type) {
                        0, 4, 5 -> when (networkInfo.subtype) {
                            1, 2 -> 3
                            3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                            13 -> 5
                            18 -> 2
                            20 -> if (Build.VERSION.SDK_INT >= 29) 9 else 0
                            else -> 6
                        }
                        1 -> 2
                        6 -> 5
                        9 -> 7
                        else -> 8
                    }
                }
                // From API 31 on, type 5 is reported through a telephony callback instead.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                    // The callback is registered and then unregistered at once, and the receiver's
                    // executor runs its callbacks. If either call throws a RuntimeException, code
                    // 5 is reported directly instead.
                    try {
                        val telephonyManager = context.getSystemService("phone") as TelephonyManager
                        val telephonyCallback = TelephonyCallback(receiver)
                        telephonyManager.registerTelephonyCallback(receiver.executor, telephonyCallback)
                        telephonyManager.unregisterTelephonyCallback(telephonyCallback)
                    } catch (runtimeException: RuntimeException) {
                        receiver.report(5)
                    }
                } else {
                    receiver.report(networkType)
                }
            }
            // Sends the header list to the stream client under the action's name.
            18 -> {
                val headerAction = this.first as HeaderAction
                val headers = this.second as List<String>
                val client = headerAction.client as StreamClient
                val name = headerAction.name as String
                client.sendHeaders(name, headers)
            }
            // Collects the header names from the frame, decoding each name's bytes as ISO-8859-1.
            // A zero count gives an empty set, which skips the loop.
            19 -> {
                val packet = this.first as MediaPacket
                val headerFrame = this.second as HeaderFrame
                val stream = packet.stream as GrpcStream
                val headers = HashMap<String, String?>()
                val names: Set<String> = if (headerFrame.count == 0) {
                    Collections.emptySet()
                } else {
                    val nameSet = HashSet<String>(headerFrame.count)
                    for (index in 0 until headerFrame.count) {
                        nameSet.add(String(headerFrame.bytesAt(index), Charsets.ISO_8859_1))
                    }
                    Collections.unmodifiableSet(nameSet)
                }
                // Only headers on the allowed list are logged.
                for (name in names) {
                    // Names are lowercased with the English locale before the allow-list check, so
                    // the result does not depend on the device locale. The value is looked up with
                    // the original-case name through an ASCII key.
                    if (GrpcHeaders.allowed.contains(name.lowercase(Locale.ENGLISH))) {
                        val marshaller = HeaderFrame.ASCII_MARSHALLER
                        val validChars = HeaderKey.VALID_CHARS
                        headers[name] = headerFrame.get(AsciiHeaderKey(name, marshaller)) as String?
                    }
                }
                // Nothing is logged when no allowed header was present. Otherwise the log line
                // carries the stream's class name and its identity hash in hex.
                if (!headers.isEmpty()) {
                    Logger.log(
                        1,
                        stream.javaClass.simpleName,
                        "(%x) Stream received headers: %s",
                        System.identityHashCode(stream),
                        headers
                    )
                }
            }
            // Logs the close at level 1 for an OK status and level 2 otherwise. It then requires
            // the stream to be started and closes it through the same closeWith call whatever the
            // status.
            20 -> {
                val packet = this.first as MediaPacket
                val status = this.second as CloseFrame
                val stream = packet.stream as GrpcStream
                if (status.isOk()) {
                    Logger.log(
                        1,
                        stream.javaClass.simpleName,
                        "(%x) Stream closed.",
                        System.identityHashCode(stream)
                    )
                } else {
                    Logger.log(
                        2,
                        stream.javaClass.simpleName,
                        "(%x) Stream closed with status: %s.",
                        System.identityHashCode(stream),
                        status
                    )
                }
                // checkState fails here if the close arrives on a stream that never started, so
                // closeWith is never reached for such a stream.
                CommonUtils.checkState(stream.isStarted(), "Can't handle server close on non-started stream!")
                stream.closeWith(StreamError.Error, status)
            }
            // Returns early when the new reachability matches what ReachabilityHelper.check
            // reports for the current connection: code 2 for reachable, code 3 for unreachable.
            // Otherwise the streams are restarted, but only while the remote store is enabled.
            21 -> {
                val remoteStore = this.first as RemoteStoreHolder
                val reachability = this.second as ReachabilityState
                val connectionState = remoteStore.connectionState as ConnectionState
                if ((reachability == ReachabilityState.REACHABLE) && ReachabilityHelper.check(connectionState.connection, 2)) {
                    return
                }
                if ((reachability == ReachabilityState.UNREACHABLE) && ReachabilityHelper.check(connectionState.connection, 3)) {
                    return
                }
                if (remoteStore.enabled) {
                    Logger.log(
                        1,
                        "RemoteStore",
                        "Restarting streams for network reachability change."
                    )
                    remoteStore.restart()
                }
            }
            // Builds the preview and capture use cases at 1440x1440 and binds them to the camera
            // fragment. This only happens while the fragment still has the value returned by p()
            // and its binding has not been released.
            22 -> {
                // counter.get() is the provider future's result, read here inside the runnable.
                val counter = this.first as CameraProviderFuture
                val previewBinding = this.second as CameraFragment
                val provider = counter.get() as androidx.camera.lifecycle.f
                if (previewBinding.p() != null && !previewBinding.isBindingReleased()) {
                    // The preview configuration asks for a 1440x1440 target resolution.
                    // ImageCaptureDefaults.setDefaults is applied to the config before the builder
                    // is created from it.
                    val options = BuilderFactory(8).options as ConfigBuilder
                    val previewSize = Size(1440, 1440)
                    val resolutionOption = ImageCaptureDefaults.TARGET_RESOLUTION
                    options.putOption(resolutionOption, previewSize)
                    val config = UseCaseConfig(ConfigFactory.create(options))
                    ImageCaptureDefaults.setDefaults(config)
                    val preview = ImageAnalysisBuilder(config)
                    preview.backpressureStrategy = ImageAnalysisBuilder.BACKPRESSURE_STRATEGY
                    val cameraBinding = previewBinding.binding
                    preview.setSurfaceProvider((cameraBinding as CameraPreviewBinding).previewView.getSurfaceProvider())
                    // The capture use case gets its own 1440x1440 target resolution and is stored
                    // on the fragment as imageCapture. The bind call below passes it along with
                    // the preview.
                    val captureBuilder = UseCaseGroupBuilder(2)
                    val captureSize = Size(1440, 1440)
                    captureBuilder.config.putOption(resolutionOption, captureSize)
                    previewBinding.imageCapture = captureBuilder.build()
                    val context = previewBinding.U()
                    OrientationListener(previewBinding, context).enable()
                    try {
                        // The section labelled CX:unbindAll is closed in finally, so the trace
                        // stays balanced even when the calls inside it throw.
                        Trace.beginSection(com.bumptech.glide.e_2.y("CX:unbindAll"))
                        try {
                            CameraGuard.checkMainThread()
                            androidx.camera.lifecycle.f.b(provider, 0)
                            provider.c.i()
                        } finally {
                            Trace.endSection()
                        }
                        // Binding runs after the calls inside the trace section. An Exception from
                        // either stage is logged under the CameraXApp tag and is not rethrown.
                        provider.c(previewBinding, previewBinding.cameraSelector, preview, previewBinding.imageCapture)
                    } catch (exception: Exception) {
                        Log.e("CameraXApp", "Use case binding failed", exception)
                    }
                }
            }
            // Runs on the main thread only. If the capture state is already done, the image is
            // closed and dropped. Otherwise the state is finished and the image is handed to the
            // output's executor as CaptureTask kind 1.
            23 -> {
                val session = this.first as CaptureSession
                val image = this.second as CameraImage
                val state = session.state
                CameraGuard.checkMainThread()
                if (state.done) {
                    image.close()
                } else {
                    com.bumptech.glide.e_2.i("onImageCaptured() must be called before onFinalResult()", state.request.future.isDone)
                    state.finish()
                    val output = state.output
                    output.executor.execute(CaptureTask(output, image, 1))
                }
            }
            // Same main-thread and done checks as kind 23. On success it finishes the state and
            // schedules kind 28 on the output's executor with the final result.
            24 -> {
                val session = this.first as CaptureSession
                val result = this.second as CaptureResult2
                val state = session.state
                CameraGuard.checkMainThread()
                if (state.done) {
                    return
                }
                com.bumptech.glide.e_2.i("onImageCaptured() must be called before onFinalResult()", state.request.future.isDone)
                state.finish()
                val output = state.output
                output.executor.execute(DispatchRunnableKinds(28, output, result))
            }
            // Unlike kinds 23, 24 and 26, this branch does not call finish on the state. It only
            // drops the bitmap when the state is done, and otherwise passes it on as CaptureTask
            // kind 2.
            25 -> {
                val session = this.first as CaptureSession
                val bitmap = this.second as Bitmap
                val state = session.state
                CameraGuard.checkMainThread()
                if (state.done) {
                    return
                }
                val output = state.output
                output.executor.execute(CaptureTask(output, bitmap, 2))
            }
            // Same flow as kind 24, but it hands a CaptureImage on as CaptureTask kind 3. The
            // main-thread check runs again after finish.
            26 -> {
                val session = this.first as CaptureSession
                val image = this.second as CaptureImage
                val state = session.state
                CameraGuard.checkMainThread()
                if (state.done) {
                    return
                }
                com.bumptech.glide.e_2.i("onImageCaptured() must be called before onFinalResult()", state.request.future.isDone)
                state.finish()
                CameraGuard.checkMainThread()
                val output = state.output
                output.executor.execute(CaptureTask(output, image, 3))
            }
            // Removes this capture state from the tracker's list of states.
            27 -> {
                val tracker = this.first as CaptureTracker
                val state = this.second as CaptureState
                tracker.states.remove(state)
            }
            // Runs after a final capture result. It opens the fragment's main menu and switches to
            // light system bars when an activity is attached, then creates the next fragment from
            // the current themeData.
            28 -> {
                val output = this.first as CaptureOutput
                val result = this.second as CaptureResult2
                val controller = output.controller
                val fragment = controller.fragment as CameraFragment
                fragment.openMainMenu()
                val activity = fragment.activity
                if (activity != null) {
                    AppHelpers.applyLightSystemBars(activity)
                }
                val nextFragment = FragmentFactory.newInstance(null, fragment.themeData)
                val mainActivity = fragment.activity as? MainActivity
                // The transaction needs MainActivity's fragment manager, so when the host is not a
                // MainActivity the branch ends after the menu and system-bar changes.
                if (mainActivity == null) {
                    return
                }
                // Adds the next screen over the camera screen with custom animations.
                val fragmentManager = mainActivity.supportFragmentManager
                val transaction = androidx.fragment.app.a_2(fragmentManager)
                // The four animation fields are set before the fragment is added, so the add uses
                // them. The next fragment also gets the slide_right transition inflated from the
                // activity.
                transaction.b = R.anim.slide_in
                transaction.c = R.anim.fade_out
                transaction.d = R.anim.fade_in
                transaction.e = R.anim.slide_out
                nextFragment.Z(
                    TransitionFactory(
                        mainActivity
                    ).inflate(R.transition.slide_right)
                )
                transaction.i(R.id.root_layout, nextFragment, null, 1)
                transaction.d()
                transaction.g()
            }
            else -> {
                // Any kind not listed above, negative values included, lands here. The callable's
                // result completes the TaskCompletionSource. An Exception is set on the source and
                // also rethrown wrapped in RuntimeException, so the thread running this runnable
                // sees the failure too.
                val completionSource = this.first as TaskCompletionSource<Any?>
                val callable = this.second as Callable<*>
                try {
                    completionSource.setResult(callable.call())
                } catch (exception: Exception) {
                    completionSource.setException(exception)
                    throw RuntimeException(exception)
                }
            }
        }
    }
}
