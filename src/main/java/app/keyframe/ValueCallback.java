/*
 * Animation value callback that records the start and end values it receives but always returns
 * its own fixed value.
 */
package app.keyframe;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

public final class ValueCallback<T> {
    public final Pair2<T> pair = new Pair2<>();
    @Nullable
    public T value;

    public ValueCallback(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public final Object interpolateValue(Object startValue, Object endValue) {
        // The unchecked casts never fail here because T is erased; a wrong type surfaces only
        // where pair's fields are read as T.
        this.pair.first = (T) startValue;
        this.pair.second = (T) endValue;
        return this.value;
    }
}
