package options;

import a0.k_2;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;

import options.a_2;

public interface ResourceEncoder<T> extends a_2<k_2<T>> {
    /**
     * The strategy may differ depending on the given options.
     */
    @NonNull
    EncodeStrategy getEncodeStrategy(@NonNull Options options);
}
