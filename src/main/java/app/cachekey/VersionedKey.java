/*
 * Combines a wrapped Glide key with an integer version. Keys that differ only in version give
 * different disk digests and compare unequal, so bumping the version stops older cache entries
 * from matching. The wrapped key must be non-null, because the digest, equality and hashing all
 * dereference it.
 */
package app.cachekey;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

public final class VersionedKey implements Key {
    public final int version;
    public final Key wrappedKey;

    public VersionedKey(int version, Key wrappedKey) {
        this.version = version;
        this.wrappedKey = wrappedKey;
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        this.wrappedKey.updateDiskCacheKey(messageDigest);
        // The wrapped key's bytes go in first, then the version as four big-endian bytes. For
        // example, version 2 appends 00 00 00 02.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.version).array());
    }

    @Override
    public final boolean equals(Object o) {
        boolean isKey = o instanceof VersionedKey;
        boolean result = false;
        if (isKey) {
            VersionedKey other = (VersionedKey) o;
            // Both parts must match, which mirrors the digest. Same wrapped key with versions 1
            // and 2 gives false.
            if (this.version == other.version && this.wrappedKey.equals(other.wrappedKey)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        // The hash is built from the same two fields that equals compares, which keeps hashing
        // consistent with equality.
        return Util.hashCode(this.wrappedKey, this.version);
    }
}
