/*
 * Runs once a bitmap is ready to show. It hides the activity's loading indicator if there is one,
 * shows the progress views, and starts a timer that ticks every 100 ms from the current time. It
 * puts the bitmap in imageView2 and posts an ImageLayoutRunnable so the image container is sized
 * to the bitmap's aspect ratio after layout.
 */
package app.onboarding;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import app.binding.ProgressPanelBinding;

import com.caltabex.welnodor.ui.onboading.OnBoardingLoadingFragment;
import com.caltabex.iap_credits_module.base.IAPBaseActivity;

import java.util.Calendar;
import java.util.Timer;

public final class ShowBitmapRunnable implements Runnable {
    public final OnBoardingLoadingFragment fragment;
    public final android.graphics.Bitmap bitmap;

    public ShowBitmapRunnable(OnBoardingLoadingFragment fragment, android.graphics.Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // The fragment's binding may be gone by the time this runs; then nothing happens.
        if (!this.fragment.isBindingNull()) {
            FragmentActivity activity = this.fragment.getActivity();
            IAPBaseActivity iapActivity;
            // getActivity can return null or an activity without the loading API; both cases skip
            // hideLoading.
            if (activity instanceof IAPBaseActivity) {
                iapActivity = (IAPBaseActivity) activity;
            } else {
                iapActivity = null;
            }
            // The two setVisibility(0) calls that follow use View.VISIBLE, showing the progress
            // container and its text.
            if (iapActivity != null) {
                iapActivity.hideLoading();
            }
            ((ProgressPanelBinding) this.fragment.binding).progressContainer.setVisibility(0);
            ((ProgressPanelBinding) this.fragment.binding).progressText.setVisibility(0);
            // The new timer overwrites fragment.timer.
            this.fragment.timer = new Timer();
            // Wall-clock milliseconds taken now, so each progress tick can measure the time
            // elapsed since the bitmap was shown.
            long startTime = Calendar.getInstance().getTimeInMillis();
            Timer timer = this.fragment.timer;
            if (timer != null) {
                // First tick after 100 ms, then every 100 ms, on the timer's own thread.
                timer.scheduleAtFixedRate(new ProgressTimerTask(this.fragment, startTime), 100L, 100L);
            }
            ((ProgressPanelBinding) this.fragment.binding).imageView2.setImageBitmap(this.bitmap);
            // The bitmap's pixel size gives the aspect ratio that ImageLayoutRunnable fits into
            // the container.
            int width = this.bitmap.getWidth();
            int height = this.bitmap.getHeight();
            if (!this.fragment.isBindingNull()) {
                ((ProgressPanelBinding) this.fragment.binding).imageContainer.post(new ImageLayoutRunnable(this.fragment, width, height));
            }
        }
    }
}
