/*
 * Maps Key objects to values, matching keys by identity rather than by name, with a shared EMPTY
 * instance. New sets are made through toBuilder. There, put collects overrides in a separate map,
 * remove drops a key from both the base and the overrides, and build merges in the base entries
 * that were not overridden before returning the result.
 */
package app.rpc;

import java.util.IdentityHashMap;
import java.util.Map;

public final class Attributes {
    public static final Attributes EMPTY;

    /**
     * IdentityHashMap, so two Keys with the same name are still different keys.
     */
    public final IdentityHashMap<Key<?>, Object> data;

    public Attributes(IdentityHashMap<Key<?>, Object> data) {
        this.data = data;
    }

    public final Builder toBuilder() {
        return new Builder(this);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Attributes.class != obj.getClass()) {
            return false;
        }
        Attributes that = (Attributes) obj;
        if (this.data.size() != that.data.size()) {
            return false;
        }
        // Equal sizes plus every key here being present in the other map with an equal value means
        // both hold the same entries; null values compare equal to each other.
        for (Map.Entry<Key<?>, Object> entry : this.data.entrySet()) {
            if (!that.data.containsKey(entry.getKey())) {
                return false;
            }
            if (!com.google.common.base.Objects.equal(entry.getValue(), that.data.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        int hash = 0;
        // Per-entry hashes are summed, so the result does not depend on iteration order, which
        // keeps it consistent with equals.
        for (Map.Entry<Key<?>, Object> entry : this.data.entrySet()) {
            hash += com.google.common.base.Objects.hashCode(entry.getKey(), entry.getValue());
        }
        return hash;
    }

    public final String toString() {
        return this.data.toString();
    }

    /**
     * Returns null when the key is absent; the cast is unchecked and relies on put having stored a
     * T under a Key<T>.
     */
    public final <T> T get(Key<T> key) {
        return (T) this.data.get(key);
    }

    public static final class Key<T> {
        public final String name;

        public Key(String name) {
            this.name = name;
        }

        public final String toString() {
            return this.name;
        }
    }

    public static final class Builder {
        public Attributes base;
        public IdentityHashMap<Key<?>, Object> mutableData;

        public Builder(Attributes base) {
            this.base = base;
        }

        public final <T> Builder put(Key<T> key, T value) {
            if (this.mutableData == null) {
                this.mutableData = new IdentityHashMap<>(1);
            }
            this.mutableData.put(key, value);
            return this;
        }

        public final <T> Builder remove(Key<T> key) {
            // The base map is copied rather than changed, so the Attributes this builder started
            // from keeps the key.
            if (this.base.data.containsKey(key)) {
                IdentityHashMap<Key<?>, Object> data = new IdentityHashMap<>(this.base.data);
                data.remove(key);
                this.base = new Attributes(data);
            }
            IdentityHashMap<Key<?>, Object> mutableData = this.mutableData;
            if (mutableData != null) {
                mutableData.remove(key);
            }
            return this;
        }

        public final Attributes build() {
            if (this.mutableData != null) {
                for (Map.Entry<Key<?>, Object> entry : this.base.data.entrySet()) {
                    // Overrides win: base {A=1, B=2} with put(B, 3) builds {A=1, B=3}.
                    if (!this.mutableData.containsKey(entry.getKey())) {
                        this.mutableData.put(entry.getKey(), entry.getValue());
                    }
                }
                this.base = new Attributes(this.mutableData);
                // Clearing the overrides makes base the built result, so a later put starts a new
                // map and leaves the returned instance unchanged; with no puts, build returns base
                // itself.
                this.mutableData = null;
            }
            return this.base;
        }
    }

    static {
        EMPTY = new Attributes(new IdentityHashMap());
    }
}
