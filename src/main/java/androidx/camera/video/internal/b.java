/*
 * Runs one of twenty-one deferred calls chosen by opcode, each built from two objects the
 * constructor stores untyped. Cases 0 to 19 cast both objects and pass them to a static method of
 * a library class. Cases 11, 12, 13 and the default case carry their own logic inline. The whole
 * dispatch sits in one try whose handler hands every Throwable to rethrow, so nothing is wrapped
 * on its way out of run(). Whoever creates an instance must pair the opcode with objects of
 * exactly the types its case casts to.
 */
package androidx.camera.video.internal;

import app.binding.CameraPreviewBinding;

import android.content.Context;
import android.util.Log;
import android.util.Size;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.NetworkTypeObserver;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.video.VideoRendererEventListener;
import androidx.room.TransactionExecutor;
import androidx.viewbinding.ViewBinding;

import com.facebook.appevents.AppEvent;
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.appcheck.AppCheckToken;
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck;
import com.google.firebase.firestore.LoadBundleTask;
import com.google.firebase.firestore.OnProgressListener;
import com.google.firebase.firestore.core.ActivityScope;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;
import com.caltabex.welnodor.ui.camera.CameraFragment;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import guard.CrashGuard;
import util.CoroutineHelper;

import processing.OnDeviceProcessing;

import sdk.CallbackOwner;
import sdk.CallbackRegistry;

import indexing.IndexingScheduler;

public final class b implements Runnable {
    // Selects which captured call run() performs.
    public final int opcode;

    /**
     * Receiver or first argument of the selected call. Its runtime type must match the cast in
     * that case, or run() ends with ClassCastException.
     */
    public final Object first;

    /**
     * Second argument of the selected call. In case 12 it is the TimerTask to schedule, and in the
     * default case it is the fragment that receives the camera use cases.
     */
    public final Object second;

    /**
     * Argument order differs from field order: the opcode comes last here but is stored first.
     */
    public b(Object first, Object second, int opcode) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // One try covers every case, so any Throwable from any branch, including a
        // ClassCastException from a mismatched opcode, reaches rethrow below.
        try {
            switch (this.opcode) {
                case 0:
                    AudioSource.d((AudioSource) this.first, (Throwable) this.second);
                    return;
                case 1:
                    FragmentStrictMode.b((FragmentStrictMode.Policy) this.first, (Violation) this.second);
                    return;
                case 2:
                    SimpleBasePlayer.d0((SimpleBasePlayer) this.first, (ListenableFuture) this.second);
                    return;
                case 3:
                    NetworkTypeObserver.a((NetworkTypeObserver) this.first, (NetworkTypeObserver.Listener) this.second);
                    return;
                case 4:
                    AudioRendererEventListener.EventDispatcher.e((AudioRendererEventListener.EventDispatcher) this.first, (AudioSink.AudioTrackConfig) this.second);
                    return;
                case 5:
                    AudioRendererEventListener.EventDispatcher.c((AudioRendererEventListener.EventDispatcher) this.first, (DecoderCounters) this.second);
                    return;
                case 6:
                    AudioRendererEventListener.EventDispatcher.f((AudioRendererEventListener.EventDispatcher) this.first, (String) this.second);
                    return;
                case 7:
                    DefaultAudioSink.b((AudioSink.Listener) this.first, (AudioSink.AudioTrackConfig) this.second);
                    return;
                case 8:
                    DownloadHelper.c((DownloadHelper) this.first, (DownloadHelper.Callback) this.second);
                    return;
                case 9:
                    VideoRendererEventListener.EventDispatcher.i((VideoRendererEventListener.EventDispatcher) this.first, (DecoderCounters) this.second);
                    return;
                case 10:
                    TransactionExecutor.a((Runnable) this.first, (TransactionExecutor) this.second);
                    return;
                case 11:
                    // The owner is cast only for the check below. The callback must actually be a
                    // CompletionCallback, because it is cast again before onCompleted is invoked.
                    CallbackRegistry.Callback callback = (CallbackRegistry.Callback) this.first;
                    CallbackOwner owner = (CallbackOwner) this.second;
                    int counter = CallbackOwner.counter;
                    a.c_2.h(callback, "$callback");
                    a.c_2.h(owner, "this$0");
                    ((CallbackRegistry.CompletionCallback) callback).onCompleted();
                    return;
                case 12:
                    IndexingScheduler scheduler = (IndexingScheduler) this.first;
                    TimerTask indexingTask = (TimerTask) this.second;
                    IndexingScheduler.Companion companion = IndexingScheduler.Companion;
                    // Nothing runs while CrashGuard reports IndexingScheduler as crashing.
                    // Otherwise any Throwable that escapes the inner catch, such as an Error, goes
                    // to CrashGuard.handleThrowable instead of leaving run().
                    if (CrashGuard.isCrashing(IndexingScheduler.class)) {
                        return;
                    }
                    try {
                        a.c_2.h(scheduler, "this$0");
                        a.c_2.h(indexingTask, "$indexingTask");
                        try {
                            // The previous timer is cancelled before a new one replaces it, so the
                            // old timer stops firing its tasks.
                            Timer timer = scheduler.timer;
                            if (timer != null) {
                                timer.cancel();
                            }
                            // Cleared before scheduling. The first run has zero delay, so it sees
                            // lastResult as null.
                            scheduler.lastResult = null;
                            Timer newTimer = new Timer();
                            // Runs the task now and then every 1000 ms. If the TimerTask was
                            // already scheduled or cancelled, this throws IllegalStateException;
                            // the catch below logs it, and scheduler.timer keeps pointing at the
                            // cancelled timer.
                            newTimer.scheduleAtFixedRate(indexingTask, 0L, 1000L);
                            scheduler.timer = newTimer;
                            return;
                        } catch (Exception e) {
                            Log.e(IndexingScheduler.TAG, "Error scheduling indexing job", e);
                            return;
                        }
                    } catch (Throwable throwable) {
                        CrashGuard.handleThrowable(throwable, IndexingScheduler.class);
                        return;
                    }
                case 13:
                    String applicationId = (String) this.first;
                    AppEvent event = (AppEvent) this.second;
                    OnDeviceProcessing onDeviceProcessing = OnDeviceProcessing.INSTANCE;
                    // Two CrashGuard layers apply. A failure in the send is charged to
                    // RemoteServiceWrapper, and a failure anywhere else in this case is charged to
                    // OnDeviceProcessing; either way run() returns normally.
                    if (CrashGuard.isCrashing(OnDeviceProcessing.class)) {
                        return;
                    }
                    try {
                        a.c_2.h(applicationId, "$applicationId");
                        a.c_2.h(event, "$event");
                        RemoteServiceWrapper remoteServiceWrapper = RemoteServiceWrapper.a_5;
                        // The single event is wrapped in a one-element list because the send call
                        // takes a list of events.
                        List events = CoroutineHelper.listOf(event);
                        if (CrashGuard.isCrashing(RemoteServiceWrapper.class)) {
                            return;
                        }
                        try {
                            remoteServiceWrapper.b(RemoteServiceWrapper.EventType.CUSTOM_APP_EVENTS, applicationId, events);
                            return;
                        } catch (Throwable throwable) {
                            CrashGuard.handleThrowable(throwable, RemoteServiceWrapper.class);
                            return;
                        }
                    } catch (Throwable throwable) {
                        CrashGuard.handleThrowable(throwable, OnDeviceProcessing.class);
                        return;
                    }
                case 14:
                    DefaultFirebaseAppCheck.f((DefaultFirebaseAppCheck) this.first, (AppCheckToken) this.second);
                    return;
                case 15:
                    DefaultFirebaseAppCheck.g((DefaultFirebaseAppCheck) this.first, (TaskCompletionSource) this.second);
                    return;
                case 16:
                    LoadBundleTask.a((LoadBundleTask) this.first, (OnProgressListener) this.second);
                    return;
                case 17:
                    ActivityScope.b((FragmentActivity) this.first, (Runnable) this.second);
                    return;
                case 18:
                    FirestoreClient.i((FirestoreClient) this.first, (List) this.second);
                    return;
                case 19:
                    RolloutsStateSubscriptionsHandler.b((RolloutsStateSubscriber) this.first, (RolloutsState) this.second);
                    return;
                default:
                    // The cast order is reversed from what the names suggest: first holds the
                    // camera provider future and second holds the fragment.
                    ListenableFuture cameraProviderFuture = (ListenableFuture) this.first;
                    CameraFragment fragment = (CameraFragment) this.second;
                    int i = CameraFragment.DEFAULT_MODE;
                    a.c_2.h(cameraProviderFuture, "$cameraProviderFuture");
                    a.c_2.h(fragment, "this$0");
                    // get() blocks until the provider future completes. Its InterruptedException
                    // or ExecutionException reaches the caller of run() as the same object.
                    Object obj = cameraProviderFuture.get();
                    a.c_2.g(obj, "cameraProviderFuture.get()");
                    ProcessCameraProvider processCameraProvider = (ProcessCameraProvider) obj;
                    // The fragment may have lost its context or view binding while the future was
                    // pending. In that case nothing is built or bound.
                    if (fragment.getContext() == null || fragment.isBindingNull()) {
                        return;
                    }
                    // Preview and image capture are both limited to a maximum resolution of 1440
                    // by 1440.
                    Preview preview = new Preview.Builder().setMaxResolution(new Size(1440, 1440)).build();
                    ViewBinding viewBinding = fragment.binding;
                    a.c_2.e(viewBinding);
                    preview.setSurfaceProvider(((CameraPreviewBinding) viewBinding).preview.getSurfaceProvider());
                    // The capture use case is stored on the fragment and then passed to
                    // bindToLifecycle, so the instance the fragment holds is the one that gets
                    // bound.
                    fragment.imageCapture = new ImageCapture.Builder().setMaxResolution(new Size(1440, 1440)).build();
                    Context requireContext = fragment.requireContext();
                    // A new orientation listener is created and enabled on every run. This happens
                    // before binding, whether or not binding later succeeds.
                    new CameraFragment.OrientationListener(fragment, requireContext).enable();
                    try {
                        // unbindAll comes first so use cases from an earlier run are released. The
                        // preview and capture are then bound to the fragment's lifecycle with its
                        // cameraSelector, and a binding failure is only logged.
                        processCameraProvider.unbindAll();
                        processCameraProvider.bindToLifecycle(fragment, fragment.cameraSelector, preview, fragment.imageCapture);
                        return;
                    } catch (Exception e) {
                        Log.e("CameraXApp", "Use case binding failed", e);
                        return;
                    }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions (e.g. from Future.get()) pass through run() unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so it never fails and the original Throwable is
        // thrown. The method never returns, and the throw at its call site exists only so the
        // compiler accepts that run() ends there.
        throw (T) thrown;
    }
}
