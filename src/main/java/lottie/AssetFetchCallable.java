/*
 * Parses a Lottie composition from an app asset when call() runs, on whatever thread executes it.
 * Names ending in ".zip" are opened as a ZipInputStream and passed to e_2.d, and any other name
 * goes to e_2.b. Both calls receive the cache key. An IOException from opening the asset is
 * returned wrapped in an o_2 instead of being thrown.
 */
package lottie;

import android.content.Context;

import f.e_2;
import f.o_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

public final class AssetFetchCallable implements Callable<o_2<LottieComposition>> {

    public final Context context;
    public final String fileName;
    public final String cacheKey;

    public AssetFetchCallable(Context context, String fileName, String cacheKey) {
        this.context = context;
        this.fileName = fileName;
        this.cacheKey = cacheKey;
    }

    @Override
    public o_2<LottieComposition> call() {
        Context context = this.context;
        String fileName = this.fileName;
        String cacheKey = this.cacheKey;

        o_2 result;
        try {
            // The suffix test is case-sensitive, so a name ending in ".ZIP" is parsed as a plain
            // stream.
            if (fileName.endsWith(".zip")) {
                ZipInputStream zipStream = new ZipInputStream(context.getAssets().open(fileName));
                result = e_2.d(zipStream, cacheKey);
            } else {
                InputStream stream = context.getAssets().open(fileName);
                result = e_2.b(stream, cacheKey);
            }
        } catch (IOException e) {
            result = new o_2(e);
        }

        return result;
    }

}
