/*
 * Runs on the Timer's background thread at each tick and hands one progress update to the main
 * thread, passing the fragment, the start time and 1. Views must only be touched on the main
 * thread, which is why the work is posted instead of done here.
 */
package app.onboarding;

import android.os.Handler;
import android.os.Looper;

import app.loading.ProgressUpdateTask;

import com.caltabex.welnodor.ui.onboading.OnBoardingLoadingFragment;

import java.util.TimerTask;

public final class ProgressTimerTask extends TimerTask {
    public static final int NONE = 0;
    public final OnBoardingLoadingFragment fragment;
    public final long startTime;

    public ProgressTimerTask(OnBoardingLoadingFragment fragment, long startTime) {
        super();
        this.fragment = fragment;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        // A Handler on the main looper is created on every tick.
        final Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new ProgressUpdateTask(this.fragment, this.startTime, 1));
    }
}
