/*
 * Shows the splash layout and replaces itself with the next page once view-model data arrives. The
 * credit snapshot observer chooses between onboarding and main tabs, and a separate user status
 * observer sends any status other than FREE to main tabs. Both observers can navigate, so the page
 * that ends up shown depends on which emission arrives and in what order.
 */
package com.caltabex.welnodor.ui.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.ConstraintRootBinding
import app.onboarding.OnboardingMainFragment
import com.caltabex.welnodor.R
import app.ui.base.BaseFragment
import maintabs.MainTabsFragment
import com.caltabex.iap_credits_module.UserStatus
import prefs.isNewUser

class SplashFragment : BaseFragment<ConstraintRootBinding>() {

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ConstraintRootBinding {
        val view = inflater.inflate(
            R.layout.fragment_splash,
            container,
            false
        )
        // Fails fast, naming the missing view's resource, if the inflated layout has no img_logo.
        if (ViewBindings.findChildViewById<ImageView>(view, R.id.img_logo) == null) {
            val resourceName = view.resources.getResourceName(R.id.img_logo)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // The layout root must be a ConstraintLayout, or this cast throws.
        return ConstraintRootBinding(view as ConstraintLayout)
    }

    override fun setupViews() {
        viewModel.creditSnapshot.observe(viewLifecycleOwner) {
            // Emissions that arrive without a context, or that carry a null snapshot, are ignored.
            if (context == null || it == null) return@observe

            // Example: a new user goes to main tabs even when the snapshot's onboarding flag is
            // true; any other user sees onboarding only when that flag is set.
            replaceWithPage(
                if (activity?.isNewUser() == true) {
                    // Both main-tabs branches pass IS_FROM_ONBOARDING as false.
                    MainTabsFragment().apply {
                        arguments = Bundle().apply {
                            putBoolean("IS_FROM_ONBOARDING", false)
                        }
                    }
                } else if (it.onboarding) {
                    OnboardingMainFragment()
                } else MainTabsFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("IS_FROM_ONBOARDING", false)
                    }
                }
            )
        }

        // Observe user status
        viewModel.userStatus.observe(viewLifecycleOwner) { status ->
            if (context == null || status == UserStatus.FREE) return@observe
            // Every status other than FREE goes directly to the main tabs, whatever the credit
            // snapshot says.
            replaceWithPage(MainTabsFragment())
        }

    }

    companion object
}
