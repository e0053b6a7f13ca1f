/*
 * Reacts to a failed upload in one of two ways. When retry is set, it asks the view model for AI
 * art directly with the same filter, bitmap and endpoint. Otherwise it uploads the bitmap again,
 * passing true to uploadImage.
 */
package app.onboarding;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnFailureListener;
import com.caltabex.welnodor.model.FilterData;
import com.caltabex.welnodor.ui.onboading.OnBoardLoadingViewModel;
import com.caltabex.welnodor.ui.onboading.OnBoardingLoadingFragment;

public final class UploadFailureListener implements OnFailureListener {
    public final boolean retry;
    public final OnBoardingLoadingFragment fragment;
    public final FilterData filterData;
    public final Bitmap bitmap;
    public final String endpoint;

    public UploadFailureListener(boolean retry, OnBoardingLoadingFragment fragment, FilterData filterData, Bitmap bitmap, String endpoint) {
        this.retry = retry;
        this.fragment = fragment;
        this.filterData = filterData;
        this.bitmap = bitmap;
        this.endpoint = endpoint;
    }

    @Override
    public final void onFailure(Exception it) {
        if (this.retry) {
            // The trailing null and 24 are passed unchanged to requestAIArt.
            OnBoardLoadingViewModel.requestAIArt(this.fragment.getViewModel(), this.filterData, this.bitmap, this.endpoint, null, 24);
        } else {
            // Runs on the failure path when retry is false; the meaning of true is decided inside
            // uploadImage.
            this.fragment.uploadImage(this.bitmap, true);
        }
    }
}
