/*
 * Holds the Lazy2 that c_2.h returns for producer index 0, which makes an f0_2.
 */
package app.collection;

import androidx.lifecycle.b1_2;

import app.util3.Lazy2;

public final class LazyViewModel extends b1_2 {
    public final Lazy2 factory = com.bumptech.glide.c_2.h(new ItemPagerHalloweenBinding(0));
}
