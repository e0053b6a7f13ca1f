/*
 * Parses a JSON config object into ConfigEntry records and keeps them in one static copy-on-write
 * set shared by all callers. Parser2.parse walks each top-level key, reads that key's nested
 * object for a comma-separated "k" list and a "v" value, and adds one entry per usable key to the
 * set returned by getEntries. The accessors and getEntries are wrapped by CrashGuard: when it
 * reports the class or instance as crashing, or when a throwable is caught, they return null
 * instead of throwing.
 */
package app.config2;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

import reflect.ConfigSource;

import kotlin.text.StringsKt;

import crashguard.CrashGuard;

import runtime.NullChecks;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ConfigEntry {
    public static final Parser2 parser = new Parser2();
    /**
     * Static and not cleared by parse, so every call to parse adds to the existing contents.
     * ConfigEntry does not override equals, so identical keys from two parses remain as separate
     * entries.
     */
    public static final CopyOnWriteArraySet<ConfigEntry> entries = new CopyOnWriteArraySet<>();

    public final String key;
    public final String value;
    public final List<String> values;

    public static final class Parser2 {

        // Each key maps to an object holding a comma-separated list ("k") and a value ("v")
        public final void parse(JSONObject rawConfig) {

            Iterator iter = rawConfig.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();

                JSONObject entry = rawConfig.optJSONObject(key);
                // Keys whose value is not a JSON object are skipped.
                if(entry == null){
                    continue;
                }

                String rawValues = entry.optString("k");
                String rawValue = entry.optString("v");
                NullChecks.checkValueNotNull(rawValues, "k");

                // An empty or missing "k" skips the key entirely, even when "v" is set, because
                // optString yields an empty string for a missing field.
                if (rawValues.length() == 0) {
                    continue;
                }

                Set set = getEntries();
                NullChecks.checkValueNotNull(key, "key");
                // Splits on commas with no limit and keeps empty pieces, so "a,,b" gives ["a", "",
                // "b"] and "a," gives ["a", ""].
                List<String> values = StringsKt.split$default(rawValues, new String[]{","}, 0, 6);
                NullChecks.checkValueNotNull(rawValue, "v");
                ((CopyOnWriteArraySet) set).add(new ConfigEntry(key, values, rawValue, null));
            }
        }
    }

    public ConfigEntry(String key, List<String> values, String value, ConfigSource src) {
        this.key = key;
        this.value = value;
        this.values = values;
    }

    public static Set getEntries() {
        // While CrashGuard marks the class as crashing, this returns null without touching the
        // set.
        if (CrashGuard.isCrashing(ConfigEntry.class)) {
            return null;
        }
        try {
            return entries;
        } catch (Throwable th) {
            CrashGuard.handleThrowable(th, ConfigEntry.class);
            return null;
        }
    }

    public List<String> getValues() {
        if (CrashGuard.isCrashing(this)) {
            return null;
        }
        try {
            // Returns a fresh copy, so changes a caller makes to the list do not reach the stored
            // values.
            return new ArrayList(this.values);
        } catch (Throwable th) {
            CrashGuard.handleThrowable(th, this);
            return null;
        }
    }

    public String getKey() {
        if (CrashGuard.isCrashing(this)) {
            return null;
        }
        try {
            return this.key;
        } catch (Throwable th) {
            CrashGuard.handleThrowable(th, this);
            return null;
        }
    }
}
