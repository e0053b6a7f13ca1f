/*
 * Supplies objects on demand: each instance is fixed to one index at construction, and every
 * invoke call switches on it to return a fresh f0_2, except index 10, which returns Boolean.TRUE.
 * Indices 1 to 7 first read the static BillingClientLifecycle.h0, which in Java forces that class
 * to be initialized if it has not been already. Any index outside 0 to 28, including negatives,
 * falls to the default and gets a new f0_2.
 */
package app.collection;

import androidx.lifecycle.f0_2;

import com.caltabex.iap_credits_module.billing.BillingClientLifecycle;

import jj.Producer;

public final class ItemPagerHalloweenBinding implements Producer {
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
        // Each call builds a new object rather than reusing one: index 3 returns a different f0_2
        // on every call, while index 10 always returns the shared Boolean.TRUE.
        switch (this.index) {
            case 0:
                return new f0_2();
            case 1:
                ti.Scope scope = BillingClientLifecycle.h0;
                return new f0_2();
            case 2:
                ti.Scope scope2 = BillingClientLifecycle.h0;
                return new f0_2();
            case 3:
                ti.Scope scope3 = BillingClientLifecycle.h0;
                return new f0_2();
            case 4:
                ti.Scope scope4 = BillingClientLifecycle.h0;
                return new f0_2();
            case 5:
                ti.Scope scope5 = BillingClientLifecycle.h0;
                return new f0_2();
            case 6:
                ti.Scope scope6 = BillingClientLifecycle.h0;
                return new f0_2();
            case 7:
                ti.Scope scope7 = BillingClientLifecycle.h0;
                return new f0_2();
            case 8:
                return new f0_2();
            case 9:
                return new f0_2();
            case 10:
                return Boolean.TRUE;
            case 11:
                return new f0_2();
            case 12:
                return new f0_2();
            case 13:
                return new f0_2();
            case 14:
                return new f0_2();
            case 15:
                return new f0_2();
            case 16:
                return new f0_2();
            case 17:
                return new f0_2();
            case 18:
                return new f0_2();
            case 19:
                return new f0_2();
            case 20:
                return new f0_2();
            case 21:
                return new f0_2();
            case 22:
                return new f0_2();
            case 23:
                return new f0_2();
            case 24:
                return new f0_2();
            case 25:
                return new f0_2();
            case 26:
                return new f0_2();
            case 27:
                return new f0_2();
            case 28:
                return new f0_2();
            default:
                return new f0_2();
        }
    }
}
