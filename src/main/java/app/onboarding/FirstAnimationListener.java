/*
 * Chains the onboarding loading animations. When the watched animation ends, it starts a slide on
 * the linear layout, a fade-in on frameLayout3, and one shared fade-out on both image views. It
 * does nothing if the fragment's binding is gone, for example after the view has been destroyed.
 */
package app.onboarding;

import android.view.animation.Animation;

import com.caltabex.welnodor.ui.onboading.OnBoardingLoadingFragment;

import app.preview.WidthAnimation;

/**
 * Listener fields are supplied by the creator and stay fixed, so each end event replays the same
 * four animations.
 */
public final class FirstAnimationListener implements Animation.AnimationListener {
    public final OnBoardingLoadingFragment fragment;
    public final WidthAnimation slideAnimation;
    public final android.view.animation.Animation fadeInAnimation;
    public final android.view.animation.Animation fadeOutAnimation;

    public FirstAnimationListener(OnBoardingLoadingFragment fragment, WidthAnimation slideAnimation, android.view.animation.Animation fadeInAnimation, android.view.animation.Animation fadeOutAnimation) {
        this.fragment = fragment;
        this.slideAnimation = slideAnimation;
        this.fadeInAnimation = fadeInAnimation;
        this.fadeOutAnimation = fadeOutAnimation;
    }

    @Override
    public final void onAnimationStart(android.view.animation.Animation animation) {
    }

    @Override
    public final void onAnimationEnd(android.view.animation.Animation it) {
        // An animation can end after the fragment's view is torn down; without this check
        // bindingOf would be used with no binding.
        if (this.fragment.isBindingNull()) {
            return;
        }
        
        OnBoardingLoadingFragment.bindingOf(this.fragment).linearLayout.startAnimation(this.slideAnimation);
        OnBoardingLoadingFragment.bindingOf(this.fragment).frameLayout3.startAnimation(this.fadeInAnimation);
        // The same fade-out instance drives both image views, so they fade in step.
        OnBoardingLoadingFragment.bindingOf(this.fragment).imageView.startAnimation(this.fadeOutAnimation);
        OnBoardingLoadingFragment.bindingOf(this.fragment).imageView2.startAnimation(this.fadeOutAnimation);
    }

    @Override
    public final void onAnimationRepeat(android.view.animation.Animation animation) {
    }
}
