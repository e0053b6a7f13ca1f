/*
 * Refreshes a progress view from the time elapsed since startTime, one update per run. Type 0
 * drives a LoadingFragment's ProgressGuidelineBinding; any other type drives an
 * OnBoardingLoadingFragment's ProgressPanelBinding. Both branches use the same math. Elapsed time
 * is rounded to tenths of a second and mapped through 1 - 1/(0.3s + 1), a curve that climbs
 * quickly at first and slows, approaching but never reaching 1. The view then gets an
 * estimated-time label, a percent label and a bar value scaled by 1000.
 */
package app.loading;

import app.binding.ProgressGuidelineBinding;
import app.binding.ProgressPanelBinding;
import app.onboarding.ProgressTimerTask;

import a.c_2;

import android.os.Build;

import androidx.viewbinding.ViewBinding;

import com.caltabex.welnodor.R;
import com.caltabex.welnodor.base.BaseFragment;
import com.caltabex.welnodor.ui.custom.CustomProgressView;
import com.caltabex.welnodor.ui.loading.LoadingFragment;
import com.caltabex.welnodor.ui.onboading.OnBoardingLoadingFragment;

import java.util.Calendar;
import java.util.Objects;

public final class ProgressUpdateTask implements Runnable {
    /**
     * Selects the branch and therefore the fragment and binding class; it must match the fragment
     * passed in, or the cast in run fails.
     */
    public final int type;
    public final BaseFragment fragment;
    /**
     * Wall-clock milliseconds, compared against Calendar's current time on each run.
     */
    public final long startTime;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                LoadingFragment fragment = (LoadingFragment) this.fragment;
                long startTime = this.startTime;
                c_2.h(fragment, "this$0");
                // The runnable can fire after the view is destroyed; bail out rather than touch a
                // missing binding.
                if (fragment.getContext() == null || fragment.isBindingNull()) {
                    return;
                }
                double elapsed = Calendar.getInstance().getTimeInMillis() - startTime;
                double hundred = 100;
                // Dividing by 100 and rounding gives elapsed time in whole tenths of a second, so
                // 1234 ms becomes 12.
                double rint = Math.rint(elapsed / hundred);
                double ten = 10;
                double one = 1;
                // The multiply and the two divides by ten net to one division by ten: 12 tenths
                // becomes 1.2 seconds, and 5000 ms becomes 5.0 seconds.
                double seconds = rint * ten / ten / ten;
                // At 5.0 seconds this is 1 - 1/(1.5 + 1) = 0.6; at 0 seconds it is 0, and it only
                // nears 1 as time grows.
                double progress = one - one / ((0.3 * seconds) + one);
                ViewBinding binding = fragment.binding;
                c_2.e(binding);
                CustomProgressView progressView = ((ProgressGuidelineBinding) binding).progressView;
                String estimatedTimeText = fragment.getString(R.string.txt_estimated_time, String.valueOf(seconds));
                c_2.g(estimatedTimeText, "getString(\n             …                        )");
                // The percent label truncates 100 times progress, so 0.6 shows 60.
                String percentText = fragment.getString(R.string.txt_value_percent, Integer.valueOf((int) (hundred * progress)));
                c_2.g(percentText, "getString(\n             …                        )");
                Objects.requireNonNull(progressView);
                progressView.rightText = percentText;
                progressView.leftText = estimatedTimeText;
                // The labels are plain fields on the view, so a redraw is requested to show them.
                progressView.invalidate();
                // The two-argument setProgress that animates the change exists only from API 24;
                // older versions use the plain setter.
                if (Build.VERSION.SDK_INT >= 24) {
                    ViewBinding currentBinding = fragment.binding;
                    c_2.e(currentBinding);
                    ((ProgressGuidelineBinding) currentBinding).progressView.setProgress((int) (progress * 1000), true);
                    return;
                } else {
                    ViewBinding currentBinding = fragment.binding;
                    c_2.e(currentBinding);
                    ((ProgressGuidelineBinding) currentBinding).progressView.setProgress((int) (progress * 1000));
                    return;
                }
            // Any type other than 0 lands here and assumes an onboarding fragment.
            default:
                OnBoardingLoadingFragment fragment2 = (OnBoardingLoadingFragment) this.fragment;
                long startTime2 = this.startTime;
                int none = ProgressTimerTask.NONE;
                c_2.h(fragment2, "this$0");
                // Same detached-view guard as the loading branch.
                if (fragment2.getContext() == null || fragment2.isBindingNull()) {
                    return;
                }
                double elapsed2 = Calendar.getInstance().getTimeInMillis() - startTime2;
                double hundred2 = 100;
                double rint2 = Math.rint(elapsed2 / hundred2);
                double ten2 = 10;
                double one2 = 1;
                double seconds2 = rint2 * ten2 / ten2 / ten2;
                // Same curve as the loading branch: 5.0 seconds gives 0.6, shown as 60 percent and
                // set as 600.
                double progress2 = one2 - one2 / ((0.3 * seconds2) + one2);
                ViewBinding binding2 = fragment2.binding;
                c_2.e(binding2);
                CustomProgressView progressView2 = ((ProgressPanelBinding) binding2).progressView;
                String estimatedTimeText2 = fragment2.getString(R.string.txt_estimated_time, String.valueOf(seconds2));
                c_2.g(estimatedTimeText2, "getString(\n             …                        )");
                String percentText2 = fragment2.getString(R.string.txt_value_percent, Integer.valueOf((int) (hundred2 * progress2)));
                c_2.g(percentText2, "getString(\n             …                        )");
                Objects.requireNonNull(progressView2);
                progressView2.rightText = percentText2;
                progressView2.leftText = estimatedTimeText2;
                // Redraw so the new labels appear before the bar value changes.
                progressView2.invalidate();
                // Same API 24 split between the animated and plain progress setters.
                if (Build.VERSION.SDK_INT >= 24) {
                    ViewBinding currentBinding2 = fragment2.binding;
                    c_2.e(currentBinding2);
                    ((ProgressPanelBinding) currentBinding2).progressView.setProgress((int) (progress2 * 1000), true);
                    return;
                } else {
                    ViewBinding currentBinding2 = fragment2.binding;
                    c_2.e(currentBinding2);
                    ((ProgressPanelBinding) currentBinding2).progressView.setProgress((int) (progress2 * 1000));
                    return;
                }
        }
    }

    /**
     * Captures the start time once, so each run measures from the same origin.
     */
    public ProgressUpdateTask(BaseFragment fragment, long startTime, int type) {
        this.type = type;
        this.fragment = fragment;
        this.startTime = startTime;
    }
}
