/*
 * Packs many unrelated single-method callbacks into one class and picks each method's behaviour
 * from the int selector fixed at construction. Thirty shared instances carry selectors 0 through
 * 29. Whoever registers one of them as a surface provider, interpolator, bundle creator, extractor
 * factory or feature callback decides, by that choice, which branch runs. Most methods switch on
 * the selector and forward to a static factory or helper, while several ignore it and always make
 * the same call. The class itself holds no mutable state beyond the final selector.
 */
package androidx.camera.core.internal;

import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;

import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.Bundleable;
import androidx.media3.common.DebugViewProvider;
import androidx.media3.common.HeartRating;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.StarRating;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.b;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.j_2;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.flac.FlacExtractor;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import androidx.media3.extractor.mp3.Mp3Extractor;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.ts.Ac4Extractor;
import androidx.media3.extractor.ts.TsExtractor;

import app.config2.SdkSettings;
import events.AppSettingsGuard;
import events.AppSettingsListener;
import app.events.BackgroundInitTask;
import events.ModelLoadTasks;
import app.integrity.ParamMapLoader;

import com.facebook.appevents.integrity.ProtectedModeManager;
import com.facebook.appevents.ml.ModelManager;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.FetchedAppSettingsManager;

import util.JsonStringSets;

import guard.CrashGuard;

import sdk.AppIdProvider;

import java.util.Map;

/**
 * Every instance answers all of these interfaces. A method whose switch does not name the
 * instance's selector runs its default branch.
 */
public final class a_2 implements Preview.SurfaceProvider, Interpolator, Bundleable.Creator, DebugViewProvider, Consumer, DrmSessionManager.DrmSessionReference, ExtractorsFactory, Id3Decoder.FramePredicate, FeatureManager.Callback {
    /**
     * Shared instances, each holding the selector given in its constructor call, from 0 for b_3 up
     * to 29 for E.
     */
    public static final a_2 b_3 = new a_2(0);
    public static final a_2 c = new a_2(1);
    public static final a_2 d = new a_2(2);
    public static final a_2 e = new a_2(3);
    public static final a_2 f = new a_2(4);
    public static final a_2 g = new a_2(5);
    public static final a_2 h = new a_2(6);
    public static final a_2 i = new a_2(7);
    public static final a_2 j = new a_2(8);
    public static final a_2 k = new a_2(9);
    public static final a_2 l = new a_2(10);
    public static final a_2 m = new a_2(11);
    public static final a_2 n = new a_2(12);
    public static final a_2 o = new a_2(13);
    public static final a_2 p = new a_2(14);
    public static final a_2 q = new a_2(15);
    public static final a_2 r = new a_2(16);
    public static final a_2 s = new a_2(17);
    public static final a_2 t = new a_2(18);
    public static final a_2 u = new a_2(19);
    public static final a_2 v = new a_2(20);
    public static final a_2 w = new a_2(21);
    public static final a_2 x = new a_2(22);
    public static final a_2 y = new a_2(23);
    public static final a_2 z = new a_2(24);
    public static final a_2 A = new a_2(25);
    public static final a_2 B = new a_2(26);
    public static final a_2 C = new a_2(27);
    public static final a_2 D = new a_2(28);
    public static final a_2 E = new a_2(29);
    /**
     * Selector read by every switch below; being final, an instance's behaviour never changes
     * after construction.
     */
    public final int a;

    /**
     * Any int is accepted. A selector that no switch names takes each method's default branch: 40,
     * for example, would run the ParamMapLoader branch of onCompleted and yield a CueGroup from
     * fromBundle.
     */
    public a_2(int i) {
        this.a = i;
    }

    /**
     * Every branch returns at once when z is false. Each enabled branch first asks CrashGuard
     * whether its guard class is disabled and skips its work if so. Otherwise it passes any
     * Throwable from the work to CrashGuard.handleError with that same class instead of letting it
     * propagate.
     */
    @Override
    public void onCompleted(boolean z) {
        switch (this.a) {
            // Selector 24 (instance z) registers a fresh AppSettingsListener in
            // FetchedAppSettingsManager's e collection and then calls d(). The listener is added
            // first, so it is already in the collection when d() runs.
            case 24:
                AppIdProvider appIdProvider = AppIdProvider.INSTANCE;
                if (z) {
                    Class<AppSettingsGuard> settingsGuardClass = AppSettingsGuard.class;
                    if (!CrashGuard.isDisabled(settingsGuardClass)) {
                        try {
                            FetchedAppSettingsManager fetchedAppSettingsManager = FetchedAppSettingsManager.INSTANCE;
                            AppSettingsListener listener = new AppSettingsListener();
                            FetchedAppSettingsManager.e.add(listener);
                            FetchedAppSettingsManager.d();
                            return;
                        } catch (Throwable e) {
                            CrashGuard.handleError(e, settingsGuardClass);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 25:
                AppIdProvider provider = AppIdProvider.INSTANCE;
                return;
            // Selector 26 (instance B) queues FEATURE_TASK on the executor returned by
            // AppIdProvider.getExecutor() rather than running it on the calling thread.
            case 26:
                if (z) {
                    SdkSettings sdkSettings = SdkSettings.instance;
                    Class<SdkSettings> sdkSettingsClass = SdkSettings.class;
                    if (!CrashGuard.isDisabled(sdkSettingsClass)) {
                        try {
                            try {
                                AppIdProvider executorProvider = AppIdProvider.INSTANCE;
                                AppIdProvider.getExecutor().execute(BackgroundInitTask.FEATURE_TASK);
                                return;
                            } catch (Exception unused) {
                                // An Exception from getting the executor or submitting the task
                                // ends the call with no retry and no report. Only Errors and other
                                // non-Exception Throwables reach the outer catch and CrashGuard.
                                AppIdProvider fallbackProvider = AppIdProvider.INSTANCE;
                                AppIdProvider secondFallbackProvider = AppIdProvider.INSTANCE;
                                return;
                            }
                        } catch (Throwable e) {
                            CrashGuard.handleError(e, sdkSettingsClass);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Selector 27 (instance C) hands ModelLoadTasks.LOAD_TASK to JsonStringSets.runTask
            // under the ModelManager guard.
            case 27:
                if (z) {
                    ModelManager modelManager = ModelManager.INSTANCE;
                    Class<ModelManager> modelManagerClass = ModelManager.class;
                    if (!CrashGuard.isDisabled(modelManagerClass)) {
                        try {
                            JsonStringSets.runTask(ModelLoadTasks.LOAD_TASK);
                            return;
                        } catch (Throwable e) {
                            CrashGuard.handleError(e, modelManagerClass);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 28:
                if (z) {
                    ProtectedModeManager protectedModeManager = ProtectedModeManager.INSTANCE;
                    Class<ProtectedModeManager> protectedModeClass = ProtectedModeManager.class;
                    if (!CrashGuard.isDisabled(protectedModeClass)) {
                        try {
                            // Selector 28 (instance D) sets the static flag b to true before
                            // calling a(), so the flag is already set while a() runs.
                            ProtectedModeManager.b = true;
                            protectedModeManager.a();
                            return;
                        } catch (Throwable e) {
                            CrashGuard.handleError(e, protectedModeClass);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Covers selectors 0 to 23, 29 and any other value. It loads the parameter map and
            // marks ParamMapLoader as loaded only when setsByKey holds at least one entry, so an
            // empty load leaves loaded unchanged.
            default:
                if (z) {
                    ParamMapLoader paramMapLoader = ParamMapLoader.INSTANCE;
                    Class<ParamMapLoader> paramLoaderClass = ParamMapLoader.class;
                    if (!CrashGuard.isDisabled(paramLoaderClass)) {
                        try {
                            paramMapLoader.load();
                            if (!ParamMapLoader.setsByKey.isEmpty()) {
                                ParamMapLoader.loaded = true;
                                return;
                            } else {
                                return;
                            }
                        } catch (Throwable e) {
                            CrashGuard.handleError(e, paramLoaderClass);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    /**
     * Ignores the selector. The argument must be a DrmSessionEventListener.EventDispatcher, or the
     * cast throws ClassCastException; that dispatcher's drmKeysRestored() is then invoked.
     */
    @Override
    public void accept(Object obj) {
        ((DrmSessionEventListener.EventDispatcher) obj).drmKeysRestored();
    }

    /**
     * Selectors 18 (t), 19 (u), 21 (w) and 22 (x) each have their own factory. Selector 20 (v) and
     * every other value get the TsExtractor set from the default branch.
     */
    @Override
    public Extractor[] createExtractors() {
        switch (this.a) {
            case 18:
                return androidx.media3.extractor.c_2.b();
            case 19:
                return FlacExtractor.a();
            case 21:
                return Mp4Extractor.a();
            case 22:
                return Ac4Extractor.a();
            default:
                return TsExtractor.a();
        }
    }

    /**
     * Every branch makes the same call with this instance, uri and map, so within this method the
     * selector does not change which helper runs.
     */
    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        switch (this.a) {
            case 18:
                return androidx.media3.extractor.c_2.a(this, uri, map);
            case 19:
                return androidx.media3.extractor.c_2.a(this, uri, map);
            case 21:
                return androidx.media3.extractor.c_2.a(this, uri, map);
            case 22:
                return androidx.media3.extractor.c_2.a(this, uri, map);
            default:
                return androidx.media3.extractor.c_2.a(this, uri, map);
        }
    }

    /**
     * Forwards the five ints unchanged to Mp3Extractor.b and returns its answer, whatever the
     * selector.
     */
    @Override
    public boolean evaluate(int i, int i2, int i3, int i4, int i5) {
        return Mp3Extractor.b(i, i2, i3, i4, i5);
    }

    /**
     * Rebuilds a Bundleable from the Bundle according to the selector. For example, p (14) yields
     * a Tracks.Group, while q (15) and any selector outside 3 and 5 to 14 fall to the default and
     * yield a CueGroup. Selector 9 builds the PlaybackException through its constructor rather
     * than a static factory.
     */
    @Override
    public Bundleable fromBundle(Bundle bundle) {
        switch (this.a) {
            case 3:
                return AdPlaybackState.AdGroup.a(bundle);
            case 5:
                return HeartRating.b(bundle);
            case 6:
                return MediaItem.ClippingConfiguration.a(bundle);
            case 7:
                return MediaItem.LocalConfiguration.a(bundle);
            case 8:
                return MediaItem.SubtitleConfiguration.a(bundle);
            case 9:
                return new PlaybackException(bundle);
            case 10:
                return Player.PositionInfo.a(bundle);
            case 11:
                return StarRating.b(bundle);
            case 12:
                return Timeline.Period.a(bundle);
            case 13:
                return TrackSelectionOverride.a(bundle);
            case 14:
                return Tracks.Group.a(bundle);
            default:
                return CueGroup.a(bundle);
        }
    }

    /**
     * Passes width and height straight through to a static helper, regardless of selector.
     */
    @Override
    public SurfaceView getDebugPreviewSurfaceView(int i, int i2) {
        return b.a(i, i2);
    }

    /**
     * Only selector 1 (instance c) uses Transition.a; every other selector, including 0 for b_3,
     * uses Transition.h.
     */
    @Override
    public float getInterpolation(float f) {
        switch (this.a) {
            case 1:
                return Transition.a(f);
            default:
                return Transition.h(f);
        }
    }

    /**
     * Ignores the selector and forwards the request unchanged to CameraUseCaseAdapter.a.
     */
    @Override
    public void onSurfaceRequested(SurfaceRequest surfaceRequest) {
        CameraUseCaseAdapter.a(surfaceRequest);
    }

    /**
     * Ignores the selector and makes a single static call with no arguments.
     */
    @Override
    public void release() {
        j_2.a();
    }
}
