/*
 * Counts down once for ten seconds in one-second ticks that do nothing, then reveals the loading
 * fragment's button.
 */
package app.loading;

import android.os.CountDownTimer;

import com.caltabex.welnodor.ui.loading.LoadingFragment;

public final class LoadingCountdownTimer extends CountDownTimer {
    public final LoadingFragment fragment;

    public LoadingCountdownTimer(LoadingFragment fragment) {
        super(10000L, 1000L);
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        cancel();
        // The fragment may be detached or have no view by the time the countdown ends, so the
        // button is only touched while both exist.
        if (this.fragment.getContext() == null || this.fragment.isBindingNull()) {
            return;
        }
        // 0 is View.VISIBLE.
        LoadingFragment.requireBinding(this.fragment).button.setVisibility(0);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
