/*
 * Hosts the onboarding flow: it applies dark system bars to the activity while its view exists
 * and restores light ones when the view is destroyed. Child screens, from OnBoardingFirstFragment on,
 * are placed in root_layout through this fragment's child manager. Setting needsReload makes the
 * next resume pop the top back-stack entry once.
 */
package app.onboarding

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.base.BaseFragment
import app.util.AppHelpers
import com.caltabex.welnodor.R
import app.binding.SingleFrameBinding

class OnboardingMainFragment : BaseFragment<SingleFrameBinding>() {

    /**
     * Reset before popping, so each request causes exactly one pop.
     */
    var needsReload = false

    override fun onDestroyView() {
        activity?.let { AppHelpers.applyLightSystemBars(it) }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (needsReload) {
            needsReload = false
            // Pops only the top entry; if the back stack is empty, nothing changes.
            childFragmentManager.popBackStack()
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): SingleFrameBinding {
        return SingleFrameBinding.bind(inflater.inflate(R.layout.fragment_on_boarding_main, container, false))
    }

    override fun setupViews() {
        activity?.let { AppHelpers.applyDarkSystemBars(it) }
        val startFragment = OnBoardingFirstFragment()

        // Added without a back-stack entry, so the start screen is the base that pops return to.
        childFragmentManager.beginTransaction().replace(R.id.root_layout, startFragment).commit()
    }
}
