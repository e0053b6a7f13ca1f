/*
 * Hosts the onboarding flow: it applies an onboarding style to the activity while its view exists
 * and clears it when the view is destroyed. Child screens, starting with OnboardingStartFragment,
 * are placed in root_layout through this fragment's child manager. Setting needsReload makes the
 * next resume pop the top back-stack entry once.
 */
package app.onboarding

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.base.BaseFragment
import com.caltabex.welnodor.R
import utils.applyOnboardingStyle
import utils.clearOnboardingStyle
import viewbinding.FragmentOnBoardingMainBinding

class OnboardingMainFragment : BaseFragment<FragmentOnBoardingMainBinding>() {

    /**
     * Reset before popping, so each request causes exactly one pop.
     */
    var needsReload = false

    override fun onDestroyView() {
        activity?.let { clearOnboardingStyle(it) }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (needsReload) {
            needsReload = false
            val fragmentManager = childFragmentManager

            // Pops only the top entry; if the back stack is empty, nothing changes.
            fragmentManager.popBackStack()
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentOnBoardingMainBinding {
        return FragmentOnBoardingMainBinding.bind(inflater.inflate(R.layout.fragment_on_boarding_main, container, false))
    }

    override fun setupViews() {
        activity?.let { applyOnboardingStyle(it) }
        val startFragment = OnboardingStartFragment()

        val fragmentManager = childFragmentManager

        // Added without a back-stack entry, so the start screen is the base that pops return to.
        fragmentManager.beginTransaction().replace(R.id.root_layout, startFragment).commit()
    }
}
