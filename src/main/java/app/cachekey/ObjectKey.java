/*
 * Wraps one non-null object as a Glide cache key. Disk cache identity comes from the object's
 * string form, while in-memory equality and hashing come from the object's own equals and
 * hashCode.
 */
package app.cachekey;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Objects;

public final class ObjectKey implements com.bumptech.glide.load.Key {
    public final Object object;

    public ObjectKey(@NonNull Object object) {
        // Null is rejected here, so every later method can dereference object without checks.
        this.object = Objects.requireNonNull(object, "Argument must not be null");
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ObjectKey{object=");
        builder.append(this.object);
        builder.append('}');
        return builder.toString();
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Two objects with equal toString output produce the same disk key even when equals says
        // they differ.
        messageDigest.update(this.object.toString().getBytes(com.bumptech.glide.load.Key.CHARSET));
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            // Only another ObjectKey can match; a raw object equal to the wrapped one still
            // compares false.
            result = this.object.equals(other.object);
        }

        return result;
    }

    @Override
    public final int hashCode() {
        return this.object.hashCode();
    }
}
