/*
 * Rebuilds a shared static map from names to string sets out of the keyedSets array in the fetched
 * app settings for the current application id. load() turns each entry's "value" JSON array into a
 * set and stores it under the entry's "key". Readers use the static field, which each load that
 * finds settings replaces rather than clears.
 */
package app.integrity;

import com.facebook.internal.FetchedAppSettingsManager;

import settings.AppSettingsResult;
import settings.JsonStringSets;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.AppIdProvider;

import crashguard.CrashGuard;

public final class ParamMapLoader {
    public static final ParamMapLoader INSTANCE = new ParamMapLoader();
    public static HashMap<String, HashSet<String>> setsByKey;
    public static boolean loaded;

    static {
        setsByKey = new HashMap<>();
    }

    public final void load() {
        if (CrashGuard.isObjectCrashing(this)) {
            return;
        }

        try {
            String appId = AppIdProvider.getApplicationId();
            AppSettingsResult appSettings = FetchedAppSettingsManager.queryAppSettings(appId, false);
            // Missing settings end the load here and leave the map from an earlier load in place.
            if (appSettings == null) {
                return;
            }

            try {
                // The new map is assigned before parsing, so a failure on one entry keeps only the
                // entries before it.
                setsByKey = new HashMap<>();
                JSONArray rules = appSettings.keyedSets;
                if (rules != null && rules.length() != 0) {
                    int length = rules.length();

                    if (length > 0) {
                        int i = 0;
                        do {
                            // Reads index i1 while i moves on; with length 3 the passes read 0, 1
                            // and 2, and the check below ends the loop when i reaches 3.
                            int i1 = i++;
                            JSONObject obj = rules.getJSONObject(i1);
                            boolean hasKey = obj.has("key");
                            boolean hasValue = obj.has("value");
                            if (hasKey && hasValue) {
                                String key = obj.getString("key");
                                JSONArray value = obj.getJSONArray("value");
                                if (key != null) {
                                    HashSet<String> list = JsonStringSets.toStringSet(value);
                                    if (list != null) {
                                        // A later entry with the same key replaces the earlier
                                        // set.
                                        setsByKey.put(key, list);
                                    }
                                }
                            }
                            if (i >= length) {
                                break;
                            }
                            i = i1+1;
                        } while (true);
                    }
                }
            } catch (Exception e) {}
        } catch (Throwable t) {
            CrashGuard.handleThrowable(t, this);
        }
    }
}
