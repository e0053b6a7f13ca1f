/*
 * Holds a shared static counter whose decrement never goes below zero.
 */
package lottie;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class DepthTracker {

    public static int depth = 0;

    public static void decrement() {

        if (depth > 0)
            depth--;

    }

}
