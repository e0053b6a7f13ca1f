/*
 * Parses a composition from a raw resource. The caller's context is held only weakly, and the
 * application context is used once the weak reference is cleared. The cache key comes from e_2.f
 * for that context and resource id. A missing resource is returned as an o_2 wrapping the
 * NotFoundException, not thrown.
 */
package lottie;

import android.content.Context;
import android.content.res.Resources;

import f.e_2;
import f.o_2;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public final class RawResourceFetchCallable implements Callable<o_2<LottieComposition>> {

    public final WeakReference<Context> contextRef;
    public final Context appContext;
    public final int resId;

    public RawResourceFetchCallable(WeakReference<Context> contextRef, Context appContext, int resId) {
        this.contextRef = contextRef;
        this.appContext = appContext;
        this.resId = resId;
    }

    @Override
    public o_2<LottieComposition> call() {
        Context current = this.contextRef.get();
        if (current == null) {
            // Falling back here keeps the resource readable even after the original context has
            // been garbage-collected.
            current = this.appContext;
        }

        Context context = current;
        int resId = this.resId;
        String cacheKey = e_2.f(context, resId);
        o_2 result;
        try {
            result = e_2.b(context.getResources().openRawResource(resId), cacheKey);
        } catch (Resources.NotFoundException e) {
            result = new o_2((Throwable) e);
        }

        return result;
    }

}
