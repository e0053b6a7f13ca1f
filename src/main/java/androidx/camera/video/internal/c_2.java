/*
 * Runs one of eight deferred calls chosen by opcode, built from three objects the constructor
 * stores untyped. Every case reads all three fields. Cases 0 to 3, 5 and 6 cast them and pass them
 * to a static method of a library class, and the default case reports a failure to a callback.
 * Case 4 is a long inline sequence: it reloads cached app settings from SharedPreferences, writes
 * settings and gatekeepers back, starts automatic event logging when enabled, and finally records
 * a fetch state. run() has no surrounding catch, so an exception from any case propagates to
 * whatever executes this Runnable.
 */
package androidx.camera.video.internal;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.browser.trusted.d_2;
import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.SpecialEffectsController;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.room.QueryInterceptorDatabase;

import com.facebook.FacebookException;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.FetchedAppSettingsManager;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.firestore.LoadBundleTask;
import com.google.firebase.firestore.bundle.BundleReader;
import com.google.firebase.firestore.core.FirestoreClient;

import settings.AppSettingsResult;
import settings.GatekeeperStore;
import settings.JsonStringSets;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import async.FailureCallback;
import async.Operation;

import sdk.AppIdProvider;

import events.EventsFlags;
import events.EventsLogger;
import events.StartupTask;
import events.UserDataCache;

import guard.CrashGuard;
import processing.OnDeviceProcessing;
import tracking.ActivityTracker;
import tracking.AppEventsActivator;

public final class c_2 implements Runnable {
    // Selects which captured call run() performs.
    public final int opcode;

    /**
     * First argument of the selected call. In case 4 it is the Context whose preferences are read.
     */
    public final Object first;

    public final Object second;
    /**
     * Third argument. In case 4 it is the application id, and in the default case it is the
     * Throwable being reported.
     */
    public final Object third;

    public c_2(Object first, Object second, Object third, int opcode) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JSONObject settingsJson;
        // Each case casts the fields to its own types, so a mismatched opcode throws
        // ClassCastException out of run().
        switch (this.opcode) {
            case 0:
                AudioSource.f((AudioSource) this.first, (Executor) this.second, (AudioSource.AudioSourceCallback) this.third);
                return;
            case 1:
                DefaultSpecialEffectsController.f((List) this.first, (SpecialEffectsController.Operation) this.second, (DefaultSpecialEffectsController) this.third);
                return;
            case 2:
                MediaSourceEventListener.EventDispatcher.e((MediaSourceEventListener.EventDispatcher) this.first, (MediaSourceEventListener) this.second, (MediaLoadData) this.third);
                return;
            case 3:
                QueryInterceptorDatabase.j((QueryInterceptorDatabase) this.first, (String) this.second, (List) this.third);
                return;
            case 4:
                Context context = (Context) this.first;
                String settingsKey = (String) this.second;
                String applicationId = (String) this.third;
                FetchedAppSettingsManager fetchedAppSettingsManager = FetchedAppSettingsManager.a_5;
                a.c_2.h(context, "$context");
                a.c_2.h(settingsKey, "$settingsKey");
                a.c_2.h(applicationId, "$applicationId");
                // Cached settings are read in private mode under the caller's settingsKey. A
                // missing key yields null, and parsing is skipped.
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.facebook.internal.preferences.APP_SETTINGS", 0);
                String string = sharedPreferences.getString(settingsKey, null);
                AppSettingsResult appSettingsResult = null;
                // Only a non-empty cached string is parsed. Malformed JSON is swallowed and leaves
                // appSettingsResult null, so that copy produces no warning below.
                if (!JsonStringSets.isNullOrEmpty(string)) {
                    if (string != null) {
                        try {
                            settingsJson = new JSONObject(string);
                        } catch (JSONException e) {
                            AppIdProvider appIdProvider = AppIdProvider.INSTANCE;
                            settingsJson = null;
                        }
                        if (settingsJson != null) {
                            // This result from the cached copy is the only one that feeds the
                            // warning check below. The result of the second e call is not kept.
                            appSettingsResult = FetchedAppSettingsManager.a_5.e(applicationId, settingsJson);
                        }
                    } else {
                        throw new IllegalStateException("Required value was null.".toString());
                    }
                }
                FetchedAppSettingsManager fetchedAppSettingsManager2 = FetchedAppSettingsManager.a_5;
                // The object returned by a() goes through e and then replaces the cached string
                // under the same settingsKey. apply() queues the write instead of blocking.
                JSONObject settingsObject = fetchedAppSettingsManager2.a();
                fetchedAppSettingsManager2.e(applicationId, settingsObject);
                sharedPreferences.edit().putString(settingsKey, settingsObject.toString()).apply();
                if (appSettingsResult != null) {
                    String message = appSettingsResult.warningMessage;
                    // The static flag f suppresses repeats: the first non-empty warning sets it,
                    // and later messages are skipped while it stays true.
                    if (!FetchedAppSettingsManager.f && message != null && message.length() > 0) {
                        FetchedAppSettingsManager.f = true;
                        Log.w("FetchedAppSettingsManager", message);
                    }
                }
                // Gatekeepers are saved to a separate preferences file under a key built from the
                // application id. They are then handed to GatekeeperStore.updateGatekeepers.
                JSONObject gatekeepers = GatekeeperStore.INSTANCE.fetchGatekeepers();
                AppIdProvider appIdProvider2 = AppIdProvider.INSTANCE;
                Context sdkContext = AppIdProvider.getContext();
                String format = android.support.v4.media.a_2.i(new Object[]{applicationId}, 1,
                        "com.facebook.internal.APP_GATEKEEPERS.%s", "java.lang.String.format(format, *args)");
                sdkContext.getSharedPreferences("com.facebook.internal.preferences.APP_GATEKEEPERS", 0).edit().putString(format, gatekeepers.toString()).apply();
                GatekeeperStore.updateGatekeepers(applicationId, gatekeepers);
                AppEventsActivator appEventsActivator = AppEventsActivator.INSTANCE;
                Context currentContext = AppIdProvider.getContext();
                String appId = AppIdProvider.getApplicationId();
                // Automatic logging runs only when it is enabled. It then needs the SDK context to
                // be an Application, otherwise only a warning is logged. It also needs the SDK to
                // be initialized; otherwise FacebookException leaves run() before the fetch state
                // at the end is set.
                if (AppIdProvider.isAutoLogEnabled()) {
                    if (currentContext instanceof Application) {
                        Application application = (Application) currentContext;
                        EventsLogger.Companion companion = EventsLogger.Companion;
                        if (AppIdProvider.isInitialized()) {
                            EventsFlags eventsFlags = EventsFlags.INSTANCE;
                            // The startup task is queued only while EventsFlags.started is false.
                            // The executor is created on demand, and if it is still null
                            // afterwards an IllegalStateException ends run().
                            if (!EventsFlags.started) {
                                if (EventsLogger.getExecutor() == null) {
                                    companion.initializeExecutor();
                                }
                                Executor executor = EventsLogger.getExecutor();
                                if (executor != null) {
                                    executor.execute(StartupTask.INSTANCE);
                                } else {
                                    throw new IllegalStateException("Required value was null.".toString());
                                }
                            }
                            UserDataCache userDataCache = UserDataCache.INSTANCE;
                            // Each block that follows is wrapped by CrashGuard. A failure in
                            // user-data setup or in the gatekeeper-driven tasks is therefore
                            // handled, and ActivityTracker.startTracking still runs.
                            if (!CrashGuard.isCrashing(UserDataCache.class)) {
                                try {
                                    if (!UserDataCache.initialized.get()) {
                                        userDataCache.initialize();
                                    }
                                } catch (Throwable throwable) {
                                    CrashGuard.handleThrowable(throwable, UserDataCache.class);
                                }
                            }
                            AppIdProvider appIdProvider3 = AppIdProvider.INSTANCE;
                            if (!CrashGuard.isCrashing(AppIdProvider.class)) {
                                try {
                                    Context applicationContext = application.getApplicationContext();
                                    if (applicationContext != null) {
                                        GatekeeperStore gatekeeperStore = GatekeeperStore.INSTANCE;
                                        // The app_events_killswitch gatekeeper defaults to false,
                                        // so the d_2 task is queued unless that gatekeeper is
                                        // present and true.
                                        if (!GatekeeperStore.getGatekeeperValue("app_events_killswitch", AppIdProvider.getApplicationId(), false)) {
                                            AppIdProvider.getExecutor().execute(new d_2(applicationContext, appId, 9));
                                        }
                                        FeatureManager featureManager = FeatureManager.a_5;
                                        // The attribution tracking task is queued only when three
                                        // things hold: the OnDeviceEventProcessing feature is on,
                                        // on-device processing is enabled, and it is not marked as
                                        // crashing.
                                        if (FeatureManager.c(FeatureManager.Feature.OnDeviceEventProcessing)) {
                                            OnDeviceProcessing onDeviceProcessing = OnDeviceProcessing.INSTANCE;
                                            if (OnDeviceProcessing.isEnabled() && !CrashGuard.isCrashing(OnDeviceProcessing.class)) {
                                                try {
                                                    Context attributionContext = AppIdProvider.getContext();
                                                    AppIdProvider.getExecutor().execute(new androidx.fragment.app.d_2(attributionContext,
                                                            "com.facebook.sdk.attributionTracking", appId, 5));
                                                } catch (Throwable throwable) {
                                                    CrashGuard.handleThrowable(throwable, OnDeviceProcessing.class);
                                                }
                                            }
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    CrashGuard.handleThrowable(throwable, AppIdProvider.class);
                                }
                            }
                            ActivityTracker activityTracker = ActivityTracker.INSTANCE;
                            ActivityTracker.startTracking(application, appId);
                        } else {
                            throw new FacebookException("The Facebook sdk must be initialized before calling activateApp");
                        }
                    } else {
                        Log.w("e1.f", "Automatic logging of basic events will not happen, because FacebookSdk.getApplicationContext() returns object that is not instance of android.app.Application. Make sure you call FacebookSdk.sdkInitialize() from Application class and pass application context.");
                    }
                }
                // The final state depends only on whether map c holds this application id, not on
                // whether the cached copy parsed. h() runs after the state is set.
                if (FetchedAppSettingsManager.c.containsKey(applicationId)) {
                    FetchedAppSettingsManager.d.set(FetchedAppSettingsManager.FetchAppSettingState.SUCCESS);
                } else {
                    FetchedAppSettingsManager.d.set(FetchedAppSettingsManager.FetchAppSettingState.ERROR);
                }
                fetchedAppSettingsManager2.h();
                return;
            case 5:
                Utils.e((Callable) this.first, (Executor) this.second, (TaskCompletionSource) this.third);
                return;
            case 6:
                FirestoreClient.x((FirestoreClient) this.first, (BundleReader) this.second, (LoadBundleTask) this.third);
                return;
            default:
                // The failure is passed to the callback with forwarder.this$0 as its first
                // argument and the captured Throwable as its second.
                Operation.Subscription.Forwarder forwarder = (Operation.Subscription.Forwarder) this.first;
                FailureCallback callback = (FailureCallback) this.second;
                Throwable throwable = (Throwable) this.third;
                callback.onFailure(forwarder.this$0, throwable);
                return;
        }
    }
}
