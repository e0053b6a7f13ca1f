package options;

import a0.k_2;

import android.content.Context;

import androidx.annotation.NonNull;

public interface Transformation2<T> extends Key {
    /**
     * As a Key, each transformation must supply equals, hashCode and a disk-cache digest.
     */
    @NonNull
    k_2<T> transform(@NonNull Context context, @NonNull k_2<T> resource, int outWidth, int outHeight);
}
