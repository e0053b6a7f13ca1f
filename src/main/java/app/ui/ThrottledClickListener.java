/*
 * Runs its action on a click unless the last accepted click was less than intervalMillis ago; that
 * timestamp lives in the shared AppUtilsKt.lastClickTime, so the check spans all instances.
 */
package app.ui;

import android.os.SystemClock;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ThrottledClickListener
        implements View.OnClickListener {
    public final long intervalMillis;
    public final Function0<Unit> action;

    public ThrottledClickListener(long intervalMillis, Function0<Unit> action) {
        this.intervalMillis = intervalMillis;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        long now = SystemClock.elapsedRealtime();
        // With an interval of 500 and a last click at 1000, a click at 1300 is dropped and one at
        // 1600 runs.
        if (now - AppUtilsKt.lastClickTime < intervalMillis) return;
        action.invoke();
        AppUtilsKt.lastClickTime = SystemClock.elapsedRealtime();
    }
}
