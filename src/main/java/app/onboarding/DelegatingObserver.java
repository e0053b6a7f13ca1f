/*
 * A LiveData observer that passes every change to a wrapped function and exposes that function as
 * its delegate. Equality and hashing both go through the delegate, so two instances wrapping the
 * same function count as the same observer. The kind field is stored but changes nothing, since
 * every switch runs the same code in each branch.
 */
package app.onboarding;

import androidx.lifecycle.Observer;

import g4.l_2;

public final class DelegatingObserver implements Observer, h4.e_2 {
    public final l_2 function;
    public final int kind;

    public DelegatingObserver(l_2 function, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.function = function;
                break;
            default:
                this.function = function;
        }
    }

    @Override
    public final v3.a_2 getFunctionDelegate() {
        switch (kind) {
            case 1:
                return function;
            default:
                return function;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the delegate, matching equals, which compares delegates.
        switch (kind) {
            case 1:
                return getFunctionDelegate().hashCode();
            default:
                return getFunctionDelegate().hashCode();
        }
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        switch (kind) {
            case 1:
                // Any object that is both an Observer and an h4.e_2 can match. The result comes
                // from a.c_2.c applied to the two delegates, so the other object's concrete class
                // does not matter.
                result = o instanceof Observer && o instanceof h4.e_2
                        ? a.c_2.c(getFunctionDelegate(), ((h4.e_2) o).getFunctionDelegate())
                        : false;
                return result;
            default:
                result = o instanceof Observer && o instanceof h4.e_2
                        ? a.c_2.c(getFunctionDelegate(), ((h4.e_2) o).getFunctionDelegate())
                        : false;
                return result;
        }
    }

    @Override
    public final void onChanged(Object it) {
        switch (kind) {
            case 1:
                this.function.invoke(it);
                break;
            default:
                this.function.invoke(it);
        }
    }
}
