/*
 * Loads a composition by first trying a file already in o.b's cache directory and falling back to
 * fetcher.a() when that fails. The cache is probed for the JSON file name, then the zip file name.
 * The opened file is parsed with e_2.d or e_2.b, keyed by fetcher.a_5. A parse whose value is null
 * counts as a miss. An IOException from the fetch is returned wrapped in an o_2, not thrown.
 */
package lottie;

import android.content.Context;

import androidx.core.util.Pair;

import com.airbnb.lottie.network.FileExtension;

import f.e_2;
import f.o_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

public final class CacheFetchCallable implements Callable<o_2<LottieComposition>> {

    public final Context context;
    public final String name;
    public final String cacheKey;

    public CacheFetchCallable(Context context, String name, String cacheKey) {
        this.context = context;
        this.name = name;
        this.cacheKey = cacheKey;
    }

    @Override
    public o_2<LottieComposition> call() {
        Context context = this.context;
        String name = this.name;
        String cacheKey = this.cacheKey;

        o.b fetcher = new o.b(context, name, cacheKey);
        FileExtension zip = FileExtension.ZIP;
        o.a_2 cache = fetcher.b_3;
        LottieComposition cached = null;
        // With no cache object, nothing is read from disk and the code goes straight to
        // fetcher.a().
        if (cache != null) {
            String fetcherName = fetcher.a_5;
            Pair<FileExtension, InputStream> pair = null;
            File file = null;
            FileInputStream stream = null;
            try {
                // Prefer the cached JSON file, then the cached zip file.
                file = new File(cache.b(), o.a_2.a(fetcherName, FileExtension.JSON, false));
                if (!file.exists()) {
                    file = new File(cache.b(), o.a_2.a(fetcherName, zip, false));
                    if (!file.exists()) {
                        file = null;
                    }
                }
                if (file != null) {
                    stream = new FileInputStream(file);
                }
            } catch (FileNotFoundException e) {
                stream = null;
            }
            if (stream != null) {
                // The format is chosen from the file's suffix, so the zip parser is used only for
                // the zip-named cache file.
                FileExtension extension = file.getAbsolutePath().endsWith(".zip") ? zip : FileExtension.JSON;
                file.getAbsolutePath();
                r.c_2.a();
                pair = new Pair<>(extension, stream);
            }
            if (pair != null) {
                FileExtension extension = pair.first;
                InputStream input = pair.second;
                // Only the value of the parse result is read. A failed parse leaves cached null
                // and falls through to the fetcher.
                Object value = (extension == zip
                        ? e_2.d(new ZipInputStream(input), fetcher.a_5)
                        : e_2.b(input, fetcher.a_5)).a;
                if (value != null) {
                    cached = (LottieComposition) value;
                }
            }
        }

        o_2 result;
        // A cache hit is wrapped in a fresh o_2, so callers see the same result type on both
        // paths.
        if (cached != null) {
            result = new o_2(cached);
        } else {
            r.c_2.a();

            try {
                result = fetcher.a();
            } catch (IOException e) {
                result = new o_2(e);
            }
        }

        return result;
    }

}
