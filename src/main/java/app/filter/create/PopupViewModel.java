/*
 * Holds three Lazy2 fields, each built by passing a DataFactory with a different argument to
 * c_2.h.
 */
package app.filter.create;

import androidx.lifecycle.ViewModel;

import app.util3.Lazy2;

import com.bumptech.glide.c_2;

import app.onboarding.DataFactory;

public final class PopupViewModel extends ViewModel {
    public final Lazy2 lazyPrimary = c_2.h(new DataFactory(12));
    public final Lazy2 lazySecondary = c_2.h(new DataFactory(13));
    public final Lazy2 lazyTertiary = c_2.h(new DataFactory(14));
}
