/*
 * Bundles an owner, an argument and an int kind into one object that can be passed to several
 * callback interfaces from camera, futures, media listener, transport and app-id setup code. Most
 * methods cast the two stored objects to the types their callee expects and forward to a static
 * helper, so an instance must be used through the interface it was built for, or the cast throws
 * ClassCastException. Only invoke(Object) looks at kind. configureAppId is the one method with its
 * own logic: it registers the app id only when the settings result is enabled and the settings
 * gate allows it, sending any failure to the crash guard.
 */
package app.helpers;

import androidx.camera.camera2.interop.CaptureRequestOptions;
import androidx.camera.core.CameraX;
import androidx.camera.core.impl.Config;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.audio.AudioSink;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Map;

import app.checks.NullChecks;
import app.config.AppIdProvider;
import app.config.SettingsGate;
import app.events.AppIdRegistry;
import app.events.AppIdSetup;
import app.guard.CrashGuard;
import app.settings.AppSettingsResult;

public final class AppIdInitializer
        implements Config.OptionMatcher,
        CallbackToFutureAdapter.Resolver,
        ListenerSet.Event,
        ListenerSet.IterationFinishedEvent,
        AppIdSetup.Listener,
        SynchronizationGuard.CriticalSection
{
    /**
     * Read only by invoke(Object), where it picks which analytics helper receives owner and
     * argument; every other method ignores it.
     */
    public final int kind;
    /**
     * Its type is set by whichever method uses the instance, as are the types of argument; each
     * method casts both to what its callee expects.
     */
    public final Object owner;
    public final Object argument;

    public AppIdInitializer(Object owner, Object argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final boolean onOptionMatched(Config.Option option) {
        return CaptureRequestOptions.Builder.a((CaptureRequestOptions.Builder) owner, (Config) argument, option);
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return ProcessCameraProvider.c((ProcessCameraProvider) owner, (CameraX) argument, completer);
    }

    @Override
    public final void invoke(Object obj) {
        // Kinds 2, 3, 4 and 6 are matched explicitly; every other value, unlisted ones included,
        // takes the default branch and casts argument to AudioAttributes.
        switch (kind) {
            case 2:
                DefaultAnalyticsCollector.e0((AnalyticsListener.EventTime) owner, (Exception) argument, (AnalyticsListener) obj);
                return;
            case 3:
                DefaultAnalyticsCollector.g0((AnalyticsListener.EventTime) owner, (String) argument, (AnalyticsListener) obj);
                return;
            case 4:
                DefaultAnalyticsCollector.k((AnalyticsListener.EventTime) owner, (Tracks) argument, (AnalyticsListener) obj);
                return;
            case 6:
                DefaultAnalyticsCollector.p0((AnalyticsListener.EventTime) owner, (AudioSink.AudioTrackConfig) argument, (AnalyticsListener) obj);
                return;
            default:
                DefaultAnalyticsCollector.i0((AnalyticsListener.EventTime) owner, (AudioAttributes) argument, (AnalyticsListener) obj);
        }
    }

    @Override
    public final void invoke(Object obj, FlagSet flags) {
        // Ignores kind; passes the stored collector and player along with the listener and the
        // flag set of events being reported together.
        DefaultAnalyticsCollector.Y((DefaultAnalyticsCollector) owner, (Player) argument, (AnalyticsListener) obj, flags);
    }

    @Override
    public final Object execute() {
        return Uploader.c((Uploader) owner, (Map) argument);
    }

    @Override
    public final void configureAppId() {
        AppSettingsResult settingsResult = (AppSettingsResult) owner;
        String appId = (String) argument;

        AppIdRegistry registry = AppIdRegistry.INSTANCE;
        // When the crash guard has disabled the registry, nothing runs, not even the null check on
        // appId.
        if (CrashGuard.isDisabled(AppIdRegistry.class)) {
            return;
        }

        try {
            // A null appId throws here and is sent to the crash guard in the outer catch, so
            // nothing is registered.
            NullChecks.checkNotNullParameter(appId, "$appId");
            boolean canConfigure = false;

            if (settingsResult != null && settingsResult.enabled) {
                canConfigure = true;
            }

            AppIdProvider provider = AppIdProvider.INSTANCE;
            SettingsGate gate = SettingsGate.INSTANCE;
            boolean allowed = false;

            // allowed starts false and stays false if SettingsGate is disabled or if its
            // initialization or read throws; initialize must run before the setting is read.
            if (!CrashGuard.isDisabled(SettingsGate.class)) {
                try {
                    gate.initialize();
                    allowed = SettingsGate.gateSetting.getValue();
                } catch (Throwable throwable) {
                    CrashGuard.handleThrowable(throwable, SettingsGate.class);
                }
            }

            // Both conditions are required: for example, an enabled settings result with the gate
            // off registers nothing.
            if (canConfigure && allowed) {
                AppIdRegistry.INSTANCE.register(appId);
            }
        } catch (Throwable throwable) {
            CrashGuard.handleThrowable(throwable, AppIdRegistry.class);
        }
    }
}
