/*
 * Resizes the image container so a picture of the given size fits inside the container's current
 * bounds with its aspect ratio kept. It then anchors the container between four anchor views and
 * gives the overlay view the same size. It reads the container's measured size, so it only gives
 * correct results once layout has run, which is why callers post it to the container.
 */
package app.onboarding;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.ProgressPanelBinding;

import com.caltabex.welnodor.ui.onboading.OnBoardingLoadingFragment;

public final class ImageLayoutRunnable implements Runnable {
    public final OnBoardingLoadingFragment fragment;
    public final int targetWidth;
    public final int targetHeight;

    public ImageLayoutRunnable(OnBoardingLoadingFragment fragment, int targetWidth, int targetHeight) {
        this.fragment = fragment;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public final void run() {
        // The binding can be cleared before this posted task runs; if so, nothing is changed.
        if (!this.fragment.isBindingNull()) {
            int width = ((ProgressPanelBinding) this.fragment.binding).imageContainer.getWidth();
            int height = ((ProgressPanelBinding) this.fragment.binding).imageContainer.getHeight();
            // Fit the image's aspect ratio inside the container.
            float imageRatio = (float) this.targetWidth / this.targetHeight;
            float containerWidth = width;
            float containerHeight = height;
            float containerRatio = containerWidth / containerHeight;
            // The two tests are exact opposites, so exactly one dimension shrinks. Example: a
            // 500x1000 image (ratio 0.5) in an 800x800 container (ratio 1.0) keeps height 800 and
            // gets width 800*0.5 = 400.
            if (!(imageRatio >= containerRatio)) {
                width = (int) (containerHeight * imageRatio);
            }
            // Example: a 1000x500 image (ratio 2.0) in an 800x800 container keeps width 800 and
            // gets height 800/2 = 400.
            if (imageRatio >= containerRatio) {
                height = (int) (containerWidth / imageRatio);
            }
            // New params replace any previous constraints on the container, so all four anchors
            // must be set again here.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, height);
            params.topToTop = ((ProgressPanelBinding) this.fragment.binding).topAnchor.getId();
            params.startToEnd = ((ProgressPanelBinding) this.fragment.binding).startAnchor.getId();
            params.endToStart = ((ProgressPanelBinding) this.fragment.binding).endAnchor.getId();
            params.bottomToBottom = ((ProgressPanelBinding) this.fragment.binding).bottomAnchor.getId();
            ((ProgressPanelBinding) this.fragment.binding).imageContainer.setLayoutParams(params);
            // The overlay's existing params are reused, so only its size changes; this keeps it
            // covering the resized image exactly.
            ViewGroup.LayoutParams layoutParams = ((ProgressPanelBinding) this.fragment.binding).overlayView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            ((ProgressPanelBinding) this.fragment.binding).overlayView.setLayoutParams(layoutParams);
        }
    }
}
