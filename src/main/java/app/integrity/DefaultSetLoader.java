/*
 * Rebuilds two shared static tables of string sets from the fetched app settings for the current
 * application id: a default set and a map of named sets. load() walks the keyedSetsWithDefault
 * JSON array, turns each entry's "value" array into a set and files it under its "key", except
 * that the "_MTSDK_Default_" key goes to the default set. Each load that finds settings replaces
 * the field objects instead of clearing them.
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

public final class DefaultSetLoader {
    public static final DefaultSetLoader INSTANCE;
    /**
     * Stays empty after a load whose settings have no default entry.
     */
    public static HashSet<String> defaultSet;
    public static HashMap<String, HashSet<String>> setsByKey;
    public static boolean loaded;

    static {
        INSTANCE = new DefaultSetLoader();
        defaultSet = new HashSet<>();
        setsByKey = new HashMap<>();
    }

    public final void load() {
        if (CrashGuard.isObjectCrashing(this)) {
            return;
        }

        try {
            String appId = AppIdProvider.getApplicationId();
            // Null settings end the load here, keeping the tables from an earlier load.
            AppSettingsResult appSettings = FetchedAppSettingsManager.queryAppSettings(appId, false);
            if (appSettings == null) {
                return;
            }

            try {
                // New instances go in before parsing, so an error further down leaves only the
                // entries read before it.
                defaultSet = new HashSet<>();
                setsByKey = new HashMap<>();
                JSONArray rules = appSettings.keyedSetsWithDefault;
                if (rules != null && rules.length() != 0) {
                    int length = rules.length();

                    if (length > 0) {
                        int i = 0;
                        do {
                            // Reads index i1 while i advances; with length 2 the passes read 0 and
                            // 1, and the check below stops the loop once i reaches 2.
                            int i1 = i++;
                            JSONObject obj = rules.getJSONObject(i1);
                            boolean hasKey = obj.has("key");
                            boolean hasValue = obj.has("value");
                            if (hasKey && hasValue) {
                                String key = obj.getString("key");
                                JSONArray value = obj.getJSONArray("value");
                                if (key != null && value != null) {
                                    HashSet<String> list = JsonStringSets.toStringSet(value);
                                    if (list != null) {
                                        // The "_MTSDK_Default_" entry replaces the default set
                                        if (key.equals("_MTSDK_Default_")) {
                                            defaultSet = list;
                                        } else {
                                            // A repeated key overwrites the earlier set, so the
                                            // last entry with that key wins.
                                            setsByKey.put(key, list);
                                        }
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
