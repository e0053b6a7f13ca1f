package app.config;

import com.google.android.gms.tasks.OnSuccessListener;

import g4.l_2;

/**
 * Passes every success result to the callback. kind does not change what onSuccess does.
 */
public final class SuccessCallback implements OnSuccessListener {

    public final int kind;
    public final l_2 callback;

    // Every kind hands the result to the callback unchanged.
    @Override
    public void onSuccess(Object o) {
        callback.invoke(o);
    }

    public SuccessCallback(l_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }
}
