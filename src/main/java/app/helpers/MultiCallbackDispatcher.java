/*
 * Packs one target object and an int kind into a single callback that can stand in for many
 * listener, continuation and resolver interfaces from media, camera, task, dependency injection,
 * accessibility and activity-result code. Each interface method casts target to the type its
 * callee expects and forwards the call, and kind chooses the callee only in the methods that
 * switch on it; an instance used through the wrong interface or with the wrong kind fails with
 * ClassCastException. onActivityResult holds screen logic, and onFileReady loads model weights
 * from a file and then reuses or downloads a rule file for each entry in the target list.
 */
package app.helpers;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.analytics.t_2;
import androidx.media3.exoplayer.video.VideoFrameReleaseHelper;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.text.CuesWithTiming;

import com.facebook.appevents.ml.ModelManager;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.common.collect.ImmutableList;
import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.google.firebase.firestore.auth.FirebaseAppCheckTokenProvider;
import com.google.firebase.firestore.auth.FirebaseAuthCredentialsProvider;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.caltabex.welnodor.R;
import com.caltabex.welnodor.ui.camera.CameraFragment;
import com.caltabex.welnodor.ui.image_picker.ImagePickerFragment;
import com.caltabex.welnodor.ui.onboading.OnBoardingFirstFragment;
import com.caltabex.welnodor.ui.result.ResultFragment;

import app.checks.NullChecks;
import app.core.Model;
import app.core.ModelFiles;
import app.core.Tensor;
import app.download.DownloadTask;
import app.guard.CrashGuard;
import app.text.Encodings;
import app.ui.common.DialogClickListeners;
import app.ui.dialog.CameraPermissionListener;
import app.ui.dialog.PermissionDialogListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiCallbackDispatcher implements CallbackToFutureAdapter.Resolver, ListenerSet.Event,
        VideoFrameReleaseHelper.DisplayHelper.Listener, BinarySearchSeeker.SeekTimestampConverter, Consumer,
        DownloadTask.Callback, AccessibilityViewCommand, AnalyticsEventLogger, Deferred.DeferredHandler,
        Continuation, SuccessContinuation, ActivityResultCallback {
    /**
     * Has no fixed type: what it must be depends on which interface the instance is used through
     * and, in the switching methods, on kind.
     */
    public final Object target;
    /**
     * Read only by the methods that switch on it; the others ignore it.
     */
    public final int kind;

    public MultiCallbackDispatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // com.google.android.gms.tasks.SuccessContinuation
    public final Task then(Object obj) {
        // Ignores kind; target must be a fetch response, and the incoming container is passed
        // along with it.
        return ConfigFetchHandler.b((ConfigFetchHandler.FetchResponse) this.target, (ConfigContainer) obj);
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // Kinds 17, 18 and 19 are matched explicitly; every other value is handled as the
        // result-screen case, so an unrelated kind ends in a ClassCastException on the cast.
        switch (this.kind) {
            case 17:
                CameraFragment cameraFragment = (CameraFragment) this.target;
                boolean booleanValue = (Boolean) obj;
                int mode = CameraFragment.DEFAULT_MODE;
                NullChecks.checkNotNullParameter(cameraFragment, "this$0");
                // A granted result starts the camera only while the fragment still has a context,
                // because a result can arrive after it has detached. A denied result shows a
                // dialog whose yes button uses a camera permission listener and whose no button
                // uses a permission dialog listener with kind 0.
                if (booleanValue) {
                    if (cameraFragment.getContext() != null) {
                        cameraFragment.startCamera();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(cameraFragment.requireContext());
                    builder.setTitle(cameraFragment.getString(R.string.txt_title_request_permissions));
                    builder.setMessage(cameraFragment.getString(R.string.txt_message_permission_camera));
                    builder.setPositiveButton(cameraFragment.getString(R.string.txt_button_yes), new CameraPermissionListener(cameraFragment));
                    builder.setNegativeButton(cameraFragment.getString(R.string.txt_button_no), new PermissionDialogListener(cameraFragment, 0));
                    builder.show();
                    return;
                }
                return;
            case 18:
                ImagePickerFragment imagePickerFragment = (ImagePickerFragment) this.target;
                ActivityResult activityResult = (ActivityResult) obj;
                int position = ImagePickerFragment.DEFAULT_POSITION;
                NullChecks.checkNotNullParameter(imagePickerFragment, "this$0");
                // The activity result itself is not inspected: photos are reloaded whatever code
                // or data came back.
                imagePickerFragment.loadAllPhotos();
                return;
            case 19:
                OnBoardingFirstFragment onBoardingFirstFragment = (OnBoardingFirstFragment) this.target;
                Uri uri = (Uri) obj;
                int requestCode = OnBoardingFirstFragment.REQUEST_CODE;
                NullChecks.checkNotNullParameter(onBoardingFirstFragment, "this$0");
                // A null Uri, as when nothing was picked, leaves the screen unchanged; otherwise
                // the Uri's string form is passed to the loading screen.
                if (uri != null) {
                    String uri2 = uri.toString();
                    NullChecks.checkNotNullExpressionValue(uri2, "it.toString()");
                    onBoardingFirstFragment.showLoadingFragment(uri2);
                    return;
                }
                return;
            default:
                ResultFragment resultFragment = (ResultFragment) this.target;
                boolean booleanValue2 = (Boolean) obj;
                ResultFragment.Companion companion = ResultFragment.companion;
                NullChecks.checkNotNullParameter(resultFragment, "this$0");
                // Same shape as the camera case: the image is saved only while the fragment is
                // attached, and a false result shows a dialog whose yes button uses a permission
                // listener with kind 3 and whose no button uses the shared negative listener.
                if (booleanValue2) {
                    if (resultFragment.getContext() != null) {
                        resultFragment.saveImage();
                    }
                } else {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(resultFragment.requireContext());
                    builder2.setTitle(resultFragment.getString(R.string.txt_title_request_permissions));
                    builder2.setMessage(resultFragment.getString(R.string.txt_message_permission));
                    builder2.setPositiveButton(resultFragment.getString(R.string.txt_button_yes), new PermissionDialogListener(resultFragment, 3));
                    builder2.setNegativeButton(resultFragment.getString(R.string.txt_button_no), DialogClickListeners.NEGATIVE);
                    builder2.show();
                    return;
                }
                return;
        }
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        ((ImmutableList.Builder) this.target).add((CuesWithTiming) obj);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Kind 3 sends the stored media metadata to a player listener; every other kind treats
        // target as an analytics event time.
        switch (this.kind) {
            case 3:
                SimpleBasePlayer.f0((MediaMetadata) this.target, (Player.Listener) obj);
                return;
            default:
                DefaultAnalyticsCollector.A((AnalyticsListener.EventTime) this.target, (AnalyticsListener) obj);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        // Kind 14 expects target to be a Task and any other kind expects a FirebaseRemoteConfig;
        // the incoming task is passed along in both cases.
        switch (this.kind) {
            case 14:
                return FirebaseRemoteConfig.h((Task) this.target, task);
            default:
                return FirebaseRemoteConfig.i((FirebaseRemoteConfig) this.target, task);
        }
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        // Ignores kind; forwards the drag handle, the view and the command arguments, and returns
        // the helper's answer on whether the action was handled.
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.target, view, commandArguments);
    }

    @Override // com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger
    public final void logEvent(String str, Bundle bundle) {
        AnalyticsDeferredProxy.b((AnalyticsDeferredProxy) this.target, str, bundle);
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Kind 0 casts target to a camera control, 1 to a deferrable surface, and any other value
        // to a live-data observable; the chosen helper's return value is passed back to the
        // adapter.
        switch (this.kind) {
            case 0:
                return Camera2CameraControl.h((Camera2CameraControl) this.target, completer);
            case 1:
                return DeferrableSurface.b((DeferrableSurface) this.target, completer);
            default:
                return LiveDataObservable.d((LiveDataObservable) this.target, completer);
        }
    }

    @Override // androidx.media3.extractor.BinarySearchSeeker.SeekTimestampConverter
    public final long timeUsToTargetTime(long timeUs) {
        // Converts a seek time in microseconds into a FLAC sample number, which the binary search
        // seeker then uses as its search target.
        return ((FlacStreamMetadata) this.target).getSampleNumber(timeUs);
    }

    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public final void handle(Provider provider) {
        // Kinds 11 and 12 are matched explicitly; every other value goes to the auth credentials
        // provider.
        switch (this.kind) {
            case 11:
                CrashlyticsNativeComponentDeferredProxy.a((CrashlyticsNativeComponentDeferredProxy) this.target, provider);
                return;
            case 12:
                FirebaseAppCheckTokenProvider.b((FirebaseAppCheckTokenProvider) this.target, provider);
                return;
            default:
                FirebaseAuthCredentialsProvider.b((FirebaseAuthCredentialsProvider) this.target, provider);
                return;
        }
    }

    @Override // androidx.media3.exoplayer.video.VideoFrameReleaseHelper.DisplayHelper.Listener
    public final void onDefaultDisplayChanged(Display display) {
        VideoFrameReleaseHelper.a((VideoFrameReleaseHelper) this.target, display);
    }

    @Override // app.download.DownloadTask.Callback
    public final void onFileReady(File file) {
        // The target is the list of model entries whose rule files are handled once the weights
        // load; if loading fails, nothing is fetched.
        List<ModelManager.a_2> slaves = (List) this.target;
        NullChecks.checkNotNullParameter(slaves, "$slaves");
        NullChecks.checkNotNullParameter(file, "file");

        Model.Companion modelCompanion = Model.Companion;

        // File layout: 4-byte little-endian header length, a JSON header mapping each
        // tensor name to its shape, then the float data of every tensor in sorted name order.
        HashMap<String, Tensor> weights = null;
        // Parsing is skipped entirely when the crash guard has disabled ModelFiles, which leaves
        // weights null so no model is built.
        if (!CrashGuard.isDisabled(ModelFiles.class)) {
            try {
                InputStream inputStream = new FileInputStream(file);
                // available() is taken as the file length, and the whole file is read into one
                // array; every later offset is checked against this count.
                int available = inputStream.available();
                DataInputStream dataInputStream = new DataInputStream(inputStream);
                byte[] bytes = new byte[available];
                dataInputStream.readFully(bytes);
                dataInputStream.close();
                // Files shorter than the 4-byte length prefix produce no weights.
                if (available >= 4) {
                    ByteBuffer headerBuffer = ByteBuffer.wrap(bytes, 0, 4);
                    headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    int headerLength = headerBuffer.getInt();
                    // The header must fit in the bytes after the prefix, otherwise no weights are
                    // produced. Data starts right after the header: a header length of 20 puts the
                    // first tensor at offset 24.
                    if (headerLength >= 0 && headerLength <= available - 4) {
                        int offset = headerLength + 4;
                        JSONObject header = new JSONObject(new String(bytes, 4, headerLength, Encodings.DEFAULT));
                        // An empty header object makes names() return null, so length() throws
                        // into the Exception catch and no weights are produced.
                        JSONArray names = header.names();
                        int count = names.length();
                        String[] keys = new String[count];
                        for (int index = 0; index < count; index++) {
                            keys[index] = names.getString(index);
                        }
                        // Sorting fixes the data order: tensors are packed back to back in
                        // ascending name order, not in header order.
                        if (count > 1) {
                            Arrays.sort(keys);
                        }
                        HashMap<String, Tensor> parsed = new HashMap<>();
                        boolean complete = true;
                        for (String key : keys) {
                            if (key == null) {
                                continue;
                            }
                            JSONArray shapeArray = header.getJSONArray(key);
                            int[] shape = new int[shapeArray.length()];
                            long total = 1;
                            boolean validShape = true;
                            // Each dimension must be non-negative, and after each step the running
                            // product is checked against the floats left in the file. For example,
                            // with 24 bytes left at most 6 floats fit: shape [2,3] gives 2 then 6
                            // and passes, while [2,4] fails at 8.
                            for (int index = 0; index < shape.length; index++) {
                                shape[index] = shapeArray.getInt(index);
                                if (shape[index] < 0) {
                                    validShape = false;
                                    break;
                                }
                                total *= shape[index];
                                if (total > (available - offset) / 4) {
                                    validShape = false;
                                    break;
                                }
                            }
                            // One bad tensor discards the whole file rather than keeping the
                            // tensors read so far.
                            if (!validShape) {
                                complete = false;
                                break;
                            }
                            // Narrowing loses nothing here, because total is bounded by the
                            // remaining bytes divided by 4, so both size and size * 4 fit in an
                            // int.
                            int size = (int) total;
                            int byteCount = size * 4;
                            int end = offset + byteCount;
                            if (end > available) {
                                complete = false;
                                break;
                            }
                            // Copies size floats from the little-endian slice into the tensor's
                            // array, then moves offset past them so the next sorted name reads the
                            // following block. With offset 24 and shape [2,3], 24 bytes are read
                            // and the next tensor starts at 48.
                            ByteBuffer dataBuffer = ByteBuffer.wrap(bytes, offset, byteCount);
                            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            Tensor tensor = new Tensor(shape);
                            dataBuffer.asFloatBuffer().get(tensor.data, 0, size);
                            parsed.put(key, tensor);
                            offset = end;
                        }
                        // Weights are kept only when every tensor was read.
                        if (complete) {
                            weights = parsed;
                        }
                    }
                }
            } catch (Exception ignored) {
            } catch (Throwable throwable) {
                // Only non-Exception throwables reach this catch, since Exception is caught first
                // and dropped; either way weights stays null.
                CrashGuard.handleThrowable(throwable, ModelFiles.class);
            }
        }

        HashMap<String, Tensor> renamedWeights = null;
        if (weights != null) {
            renamedWeights = new HashMap<>();
            Map<String, String> keyMapping = null;
            // If the crash guard has disabled Model, or reading the mapping throws, keyMapping
            // stays null and tensor names are kept unchanged.
            if (!CrashGuard.isDisabled(Model.class)) {
                try {
                    keyMapping = Model.keyMapping;
                } catch (Throwable throwable) {
                    CrashGuard.handleThrowable(throwable, Model.class);
                }
            }
            for (Map.Entry<String, Tensor> entry : weights.entrySet()) {
                String key = entry.getKey();
                // A name found in the mapping is replaced by its mapped value, and a name mapped
                // to null discards the whole renamed set so no model is built. If two names map to
                // the same value, the one the map visits last wins.
                if (keyMapping != null && keyMapping.containsKey(entry.getKey())) {
                    key = keyMapping.get(entry.getKey());
                    if (key == null) {
                        renamedWeights = null;
                        break;
                    }
                }
                renamedWeights.put(key, entry.getValue());
            }
        }

        Model model = null;
        if (renamedWeights != null) {
            try {
                // Any exception from the model constructor leaves model null, which skips every
                // rule file.
                model = new Model(renamedWeights, null);
            } catch (Exception ignored) {
            }
        }
        if (model != null) {
            for (ModelManager.a_2 slave : slaves) {
                // The file name comes from a helper given a builder holding one entry field and an
                // underscore, another entry field and the suffix "_rule". The name is then
                // resolved inside the model files directory.
                String fileName = android.support.v4.media.a_2.f(new StringBuilder().append(slave.a_5).append('_'), slave.d, "_rule");
                String url = slave.c;
                t_2 ruleCallback = new t_2(slave, model, 4);
                File ruleFile = new File(ModelFiles.getDirectory(), fileName);
                // When there is no URL, or the file is already on disk, the callback runs at once
                // on the local file, even if that file does not exist. Otherwise a download to
                // that file is started with the same callback.
                if (url == null || ruleFile.exists()) {
                    ruleCallback.onFileReady(ruleFile);
                } else {
                    new DownloadTask(url, ruleFile, ruleCallback).execute(new String[0]);
                }
            }
        }
    }
}
