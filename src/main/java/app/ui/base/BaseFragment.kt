/*
 * Base for the app's full-screen fragments: the subclass inflates a view binding, which is held
 * while the view exists and dropped in onDestroyView, and onViewCreated forwards to setupViews. The
 * navigation helpers each build a transaction from the host's supportFragmentManager, target
 * R.id.root_layout and differ only in the call used, the animations and whether a transition is
 * set on the new fragment. Every helper does nothing when the host is not a MainActivity. onStart
 * may also show a PremiumFragment, guarded by a flag shared across all subclasses.
 */
package app.ui.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.transition.TransitionInflater
import androidx.viewbinding.ViewBinding
import app.premium.PremiumFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import l5.FirstRunFlags
import ui.purchase.BaseCreditsFragment

abstract class BaseFragment<B : ViewBinding> : BaseCreditsFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the setter is private so subclasses
     * cannot swap it, and code that may run after the view is gone should check isBindingReleased
     * before using binding!!.
     */
    var binding: B? = null
        private set
    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B
    abstract fun setupViews()
    fun isBindingReleased(): Boolean {
        return binding == null
    }

    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = inflateBinding(inflater, container)
        // requireNotNull is only needed because the property is nullable; it was assigned on the
        // line above, so it cannot be null here.
        return requireNotNull(this.binding).root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super.onDestroyView so the fragment does not keep the destroyed view tree;
        // any later binding!! call throws NullPointerException.
        binding = null
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    fun replaceWithPage(newFragment: BaseFragment<*>) {
        // If the host is not a MainActivity, the ?.apply block is skipped and no transaction is
        // built, without any error.
        val activity = activity as? MainActivity
        activity?.apply {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(
                R.id.root_layout,
                newFragment
            )
            transaction.commit()
        }
    }

    fun replaceWithSlideRight(newFragment: Fragment) {
        val activity = activity as? MainActivity
        activity?.apply {
            val transaction = supportFragmentManager.beginTransaction()
            // Same four animation resources as showFragmentSlideRight; keep the two helpers in
            // step when changing one.
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
            // The transition is set on the new fragment itself before it is handed to the
            // transaction.
            newFragment.enterTransition = TransitionInflater.from(activity).inflateTransition(R.transition.slide_right)
            transaction.replace(
                R.id.root_layout,
                newFragment
            )
            transaction.commit()
        }
    }

    fun showFragmentWithTag(
        newFragment: Fragment,
        tag: String
    ) {
        val activity = activity as? MainActivity
        activity?.apply {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.add(
                R.id.root_layout,
                newFragment,
                tag
            )
            // The back stack is used only by the three helpers that add, never by the two that
            // replace.
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    fun showFragmentSlideRight(
        newFragment: Fragment,
        tag: String
    ) {
        val activity = activity as? MainActivity
        activity?.apply {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out /*exit*/, R.anim.fade_in /*popEnter*/, R.anim.slide_out)
            newFragment.enterTransition = TransitionInflater.from(activity).inflateTransition(R.transition.slide_right)
            transaction.add(
                R.id.root_layout,
                newFragment,
                tag
            )
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    /**
     * Unlike the slide-right helpers, no transition is set on the fragment here; only the
     * slide_top and slide_bottom animations differ.
     */
    fun showFragmentSlideTop(newFragment: Fragment) {
        val activity = activity as? MainActivity
        activity?.apply {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_top, R.anim.fade_out /*exit*/, R.anim.fade_in /*popEnter*/, R.anim.slide_bottom)
            transaction.add(
                R.id.root_layout,
                newFragment,
                null
            )
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    fun showLoading() {
        val mainActivity = activity as? MainActivity
        mainActivity?.showLoading()
    }

    fun hideLoading() {
        val mainActivity = activity as? MainActivity
        mainActivity?.hideLoading()
    }

    /**
     * Runs on every start of every subclass, but the shared FirstRunFlags.shouldShowPremium flag
     * is cleared before the sheet is shown, so the premium sheet is offered at most once until the
     * flag is set true again.
     */
    override fun onStart() {
        super.onStart()
        val fragmentManager = parentFragmentManager
        PremiumFragment().also {
            if (FirstRunFlags.shouldShowPremium){
                FirstRunFlags.shouldShowPremium = false // mark as shown
                it.show(fragmentManager, PremiumFragment::class.simpleName)
            }
        }
    }

    /**
     * If no app can handle the VIEW intent, ActivityNotFoundException is caught and the user only
     * sees a short toast.
     */
    fun openSubscriptionPage() {
        try {
            startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/account/subscriptions?sku=com.caltabex.welnodor.premium&package=com.caltabex.welnodor")
                )
            )
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), "Cant open the browser", Toast.LENGTH_SHORT).show();
            e.printStackTrace()
        }
    }
}
