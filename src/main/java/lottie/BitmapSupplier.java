/*
 * Supplies a Bitmap on demand; get() may return null.
 */
package lottie;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface BitmapSupplier {

    @Nullable
    Bitmap get();

}
