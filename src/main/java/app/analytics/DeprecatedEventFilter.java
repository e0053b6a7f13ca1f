/*
 * Drops app events whose names the fetched app settings mark as deprecated, and collects a list of
 * deprecated parameter names for each remaining event. loadDeprecatedEvents parses the deprecation
 * JSON from the settings for the current app id into the two static collections.
 * filterDeprecatedEvents then removes matching events from a caller's list in place, but only
 * while shouldFilterDeprecated is true. Both methods return early when CrashGuard flags the class
 * or instance, and pass caught throwables to CrashGuard instead of rethrowing them.
 */
package app.analytics;

import a.Intrinsics;

import androidx.annotation.RestrictTo;

import com.facebook.appevents.AppEvent;
import com.facebook.internal.FetchedAppSettingsManager;

import app.crash.CrashGuard;
import app.identity.AppIdProvider;
import app.settings.AppSettingsResult;
import app.settings.JsonStringSets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that drops events marked as deprecated in the server-side app settings, and keeps the
 * parameters marked as deprecated for each event.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class DeprecatedEventFilter {
    /**
     * Shared instance; loadDeprecatedEvents is an instance method, so calls go through this object
     * and lock on it.
     */
    public static final DeprecatedEventFilter INSTANCE = new DeprecatedEventFilter();

    /**
     * Starts false, and while it stays false filterDeprecatedEvents leaves every list untouched.
     */
    public static boolean shouldFilterDeprecated = false;

    /**
     * Holds DeprecatedEventInfo entries; cleared and refilled whenever a load finds non-empty
     * deprecation settings.
     */
    public static final ArrayList deprecatedEventParams = new ArrayList<DeprecatedEventInfo>();

    /**
     * Event names compared against each event's g field; a name listed here causes that event's
     * removal once filtering is on.
     */
    public static final HashSet deprecatedEvents = new HashSet<String>();

    /** An event name together with its deprecated parameters. */
    public static final class DeprecatedEventInfo {
        public String eventName;
        public List<String> deprecatedParams;
        public DeprecatedEventInfo(String eventName, List<String> deprecatedParams) {
            this.eventName = eventName;
            this.deprecatedParams = deprecatedParams;
        }
    }

    /** Removes events whose name is marked as deprecated, when filtering is enabled. */
    public static final void filterDeprecatedEvents(List<AppEvent> list) {
        if (CrashGuard.isObjectCrashing(DeprecatedEventFilter.class)) {
            return;
        }
        try {
            Intrinsics.checkNotNullParameter(list, "events");
            if (!shouldFilterDeprecated) {
                return;
            }
            Iterator<AppEvent> it = list.iterator();
            while (it.hasNext()) {
                // Removal goes through the iterator, so iteration stays valid while the list
                // shrinks; e.g. with "a" listed, [a, b, a] becomes [b].
                if (deprecatedEvents.contains(it.next().g)) {
                    it.remove();
                }
            }
        } catch (Throwable throwable) {
            CrashGuard.handleThrowable(throwable, DeprecatedEventFilter.class);
        }
    }


    /** Reads the deprecated events and parameters from the fetched app settings. */
    public final synchronized void loadDeprecatedEvents() {
        if (CrashGuard.isObjectCrashing(this)) {
            return;
        }
        try {
            FetchedAppSettingsManager fetchedAppSettingsManager = FetchedAppSettingsManager.INSTANCE;
            AppIdProvider appIdProvider = AppIdProvider.INSTANCE;
            String appId = AppIdProvider.getAppId();

            boolean hasSettings = false;

            AppSettingsResult appSettings = FetchedAppSettingsManager.queryAppSettings(appId, false);
            // With no settings for this app id, or with null or empty deprecation settings below,
            // both collections keep their previous contents.
            if (appSettings == null) return;
            String str = appSettings.deprecationSettings;

            if (str != null && str.length() > 0) {
                hasSettings = true;
            }

            if (hasSettings) {
                JSONObject jsonObject = new JSONObject(str);
                deprecatedEventParams.clear();
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();

                    JSONObject value = jsonObject.getJSONObject(key);
                    if (value != null) {

                        // Example:
                        // {"old":{"is_deprecated_event":true},"ev":{"deprecated_param":["p"]}}
                        // adds "old" to deprecatedEvents and an entry for "ev" holding "p"; an
                        // event with neither key gets an entry with an empty list.
                        boolean deprecatedEvent = value.optBoolean("is_deprecated_event");
                        if (deprecatedEvent) {
                            deprecatedEvents.add(key);
                        } else {
                            ArrayList<String> eventDeprecatedParams = new ArrayList<String>();
                            JSONArray deprecatedParamArray = value.optJSONArray("deprecated_param");
                            Intrinsics.checkNotNullExpressionValue(key, "key");
                            DeprecatedEventInfo eventInfo = new DeprecatedEventInfo(key, eventDeprecatedParams);

                            if (deprecatedParamArray != null) {
                                eventInfo.deprecatedParams = JsonStringSets.toStringSet(deprecatedParamArray);
                            }
                            deprecatedEventParams.add(eventInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } catch (Throwable throwable) {
            CrashGuard.handleThrowable(throwable, this);
        }
    }
}
