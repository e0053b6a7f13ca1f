/*
 * Parses a composition from a stream supplied by the caller. The cache key is always null, because
 * the only constructor sets it that way.
 */
package lottie;

import f.e_2;
import f.o_2;

import java.io.InputStream;
import java.util.concurrent.Callable;

public final class StreamFetchCallable implements Callable<o_2<LottieComposition>> {
    public final InputStream stream;
    public final String cacheKey;

    public StreamFetchCallable(InputStream stream) {
        this.stream = stream;
        this.cacheKey = null;
    }

    @Override
    public o_2<LottieComposition> call() {
        return e_2.b(this.stream, this.cacheKey);
    }
}
