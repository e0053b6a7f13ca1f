/*
 * A Key built from a t0.b map of c_2 options to values: equality and hash come from that map, and
 * the disk-cache digest passes each option's UTF-8 encoded c string and its value to that option's
 * own updater.
 */
package options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

import options.c_2;

public final class Options implements Key {
    public final t0.b values = new t0.b();

    @Override // options.Key
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        for (int i = 0; i < this.values.size(); i++) {
            c_2 option = (c_2) this.values.keyAt(i);
            Object value = this.values.valueAt(i);
            c_2.b updater = option.b_3;
            // The UTF-8 bytes of option.c are computed once and cached in option.d for later
            // digests.
            if (option.d == null) {
                option.d = option.c.getBytes(Key.UTF8);
            }
            updater.a(option.d, value, messageDigest);
        }
    }

    @Override // options.Key
    public final boolean equals(Object o) {
        if (o instanceof Options) {
            Options options = (Options) o;
            return this.values.equals(options.values);
        }
        return false;
    }

    @Override // options.Key
    public final int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public final String toString() {
        return a.b.i("Options{values=").append(this.values).append('}').toString();
    }

    @Nullable
    public final <T> T get(@NonNull c_2<T> option) {
        // containsKey decides, so an explicitly stored null stays null while an absent option
        // falls back to option.a_5.
        return this.values.containsKey(option) ? (T) this.values.get(option) : option.a_5;
    }

    public final void putAll(@NonNull Options options) {
        // Entries from the other Options overwrite any equal keys already present.
        this.values.putAll((SimpleArrayMap) options.values);
    }
}
