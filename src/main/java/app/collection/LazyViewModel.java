/*
 * Holds the lazily made MutableLiveData (producer index 0) that the create-collection dialog observes.
 */
package app.collection;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LazyViewModel extends ViewModel {
    @SuppressWarnings("unchecked")
    public final Lazy<MutableLiveData<String>> factory = (Lazy<MutableLiveData<String>>) (Lazy<?>) LazyKt.lazy(new ItemPagerHalloweenBinding(0));
}
