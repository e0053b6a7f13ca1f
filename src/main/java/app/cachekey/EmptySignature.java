package app.cachekey;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * Shared instance through EMPTY. It adds nothing to the digest, so wrapping keys stay unchanged.
 */
public final class EmptySignature implements y.b {
    public static final EmptySignature EMPTY = new EmptySignature();

    @Override
    public final void a(@NonNull MessageDigest messageDigest) {
    }

    @Override
    public final String toString() {
        return "EmptySignature";
    }
}
