/*
 * Holds a static feature flag, set true when the class loads, and a LiveData observer adapter. The
 * adapter wraps a Callback and forwards each changed value to it. Equality and hash are derived
 * from the wrapped callback, so two adapters around the same callback match when an observer is
 * looked up or removed.
 */
package com.caltabex.welnodor.ui.subscriptions;

import a.c_2;

import callback.Callback;

import core.FunctionDelegate;

import functions.FunctionAdapter;

public final class SubscriptionsConfig {
    public static boolean enabled;

    public static final class FunctionObserver implements androidx.lifecycle.Observer, FunctionAdapter {
        public final Callback callback;

        @Override
        public final boolean equals(Object obj) {
            // Matches any object that is both an Observer and a FunctionAdapter, comparing this
            // callback with that object's function delegate.
            return (obj instanceof androidx.lifecycle.Observer) && (obj instanceof FunctionAdapter) && c_2.c(this.callback, ((FunctionAdapter) obj).getFunctionDelegate());
        }

        @Override
        public final int hashCode() {
            // Hashes on the callback alone, consistent with equals.
            return this.callback.hashCode();
        }

        public FunctionObserver(Callback callback) {
            this.callback = callback;
        }

        @Override
        public final FunctionDelegate<?> getFunctionDelegate() {
            return this.callback;
        }

        @Override
        public final void onChanged(Object t) {
            this.callback.invoke(t);
        }
    }

    static {
        enabled = true;
    }
}
