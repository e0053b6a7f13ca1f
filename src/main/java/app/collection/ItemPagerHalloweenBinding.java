/*
 * Supplies objects on demand: each instance is fixed to one index at construction, and every
 * invoke call switches on it to return a fresh MutableLiveData, except index 10, which returns Boolean.TRUE.
 * Indices 1 to 7 first read BillingClientLifecycle.Companion, which in Java forces that class
 * to be initialized if it has not been already. Any index outside 0 to 28, including negatives,
 * falls to the default and gets a new MutableLiveData.
 */
package app.collection;

import androidx.lifecycle.MutableLiveData;

import com.caltabex.iap_credits_module.billing.BillingClientLifecycle;

import kotlin.jvm.functions.Function0;

public final class ItemPagerHalloweenBinding implements Function0<Object> {
    /**
     * Set once by the constructor and never changed, so the same instance always takes the same
     * branch.
     */
    public final int index;

    public ItemPagerHalloweenBinding(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke() {
        // Each call builds a new object rather than reusing one: index 3 returns a different MutableLiveData
        // on every call, while index 10 always returns the shared Boolean.TRUE.
        switch (this.index) {
            case 0:
                return new MutableLiveData<Object>();
            case 1:
                Object scope = BillingClientLifecycle.Companion;
                return new MutableLiveData<Object>();
            case 2:
                Object scope2 = BillingClientLifecycle.Companion;
                return new MutableLiveData<Object>();
            case 3:
                Object scope3 = BillingClientLifecycle.Companion;
                return new MutableLiveData<Object>();
            case 4:
                Object scope4 = BillingClientLifecycle.Companion;
                return new MutableLiveData<Object>();
            case 5:
                Object scope5 = BillingClientLifecycle.Companion;
                return new MutableLiveData<Object>();
            case 6:
                Object scope6 = BillingClientLifecycle.Companion;
                return new MutableLiveData<Object>();
            case 7:
                Object scope7 = BillingClientLifecycle.Companion;
                return new MutableLiveData<Object>();
            case 8:
                return new MutableLiveData<Object>();
            case 9:
                return new MutableLiveData<Object>();
            case 10:
                return Boolean.TRUE;
            case 11:
                return new MutableLiveData<Object>();
            case 12:
                return new MutableLiveData<Object>();
            case 13:
                return new MutableLiveData<Object>();
            case 14:
                return new MutableLiveData<Object>();
            case 15:
                return new MutableLiveData<Object>();
            case 16:
                return new MutableLiveData<Object>();
            case 17:
                return new MutableLiveData<Object>();
            case 18:
                return new MutableLiveData<Object>();
            case 19:
                return new MutableLiveData<Object>();
            case 20:
                return new MutableLiveData<Object>();
            case 21:
                return new MutableLiveData<Object>();
            case 22:
                return new MutableLiveData<Object>();
            case 23:
                return new MutableLiveData<Object>();
            case 24:
                return new MutableLiveData<Object>();
            case 25:
                return new MutableLiveData<Object>();
            case 26:
                return new MutableLiveData<Object>();
            case 27:
                return new MutableLiveData<Object>();
            case 28:
                return new MutableLiveData<Object>();
            default:
                return new MutableLiveData<Object>();
        }
    }
}
