/*
 * Base for the app's full-screen fragments: the subclass inflates a view binding, which is held
 * while the view exists and dropped in onDestroyView, and O forwards to setupViews. The navigation
 * helpers each build an androidx.fragment.app.a_2 transaction from the host's m(), target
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
import app.premium.PremiumFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import gi.PremiumResultHandler
import l5.FirstRunFlags
import ui.purchase.BaseCreditsFragment
import z5.ConfigBuilder

abstract class BaseFragment<B : c6.a_2> : BaseCreditsFragment() {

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

    final override fun O(view: View) {
        setupViews()
    }

    fun replaceWithPage(newFragment: BaseFragment<*>) {
        // If n() is not a MainActivity, the ?.apply block is skipped and no transaction is built,
        // without any error.
        val activity = n() as? MainActivity
        activity?.apply {
            val transaction = androidx.fragment.app.a_2(m())
            transaction.l(
                R.id.root_layout,
                newFragment
            )
            transaction.g()
        }
    }

    fun replaceWithSlideRight(newFragment: Fragment) {
        val activity = n() as? MainActivity
        activity?.apply {
            val transaction = androidx.fragment.app.a_2(m())
            // Same four animation resources in the same fields as showFragmentSlideRight; keep the
            // two helpers in step when changing one.
            transaction.b = R.anim.slide_in
            transaction.c = R.anim.fade_out
            transaction.d = R.anim.fade_in
            transaction.e = R.anim.slide_out
            // The transition is set on the new fragment itself through Z before it is handed to
            // the transaction.
            newFragment.Z(ConfigBuilder(activity).inflate(R.transition.slide_right))
            transaction.l(
                R.id.root_layout,
                newFragment as BaseFragment<*>
            )
            transaction.g()
        }
    }

    fun showFragmentWithTag(
        newFragment: Fragment,
        tag: String
    ) {
        val activity = n() as? MainActivity
        activity?.apply {
            val transaction = androidx.fragment.app.a_2(m())
            // open transition
            transaction.f = 4097
            // 1: add operation
            transaction.i(
                R.id.root_layout,
                newFragment,
                tag,
                1
            )
            // d() is called only by the three helpers that use i(), never by the two that use l().
            transaction.d()
            transaction.g()
        }
    }

    fun showFragmentSlideRight(
        newFragment: Fragment,
        tag: String
    ) {
        val activity = n() as? MainActivity
        activity?.apply {
            val fragmentManager = m()
            val transaction = androidx.fragment.app.a_2(fragmentManager)
            transaction.b = R.anim.slide_in
            transaction.c = R.anim.fade_out /*exit*/
            transaction.d = R.anim.fade_in /*popEnter*/
            transaction.e = R.anim.slide_out
            newFragment.Z(ConfigBuilder(activity).inflate(R.transition.slide_right))
            transaction.i(
                R.id.root_layout,
                newFragment,
                null,
                1
            )
            transaction.d()
            transaction.g()
        }
    }

    /**
     * Unlike the slide-right helpers, no transition is set on the fragment here; only the
     * slide_top and slide_bottom animations differ.
     */
    fun showFragmentSlideTop(newFragment: Fragment) {
        val activity = n() as? MainActivity
        activity?.apply {
            val fragmentManager = m()
            val transaction = androidx.fragment.app.a_2(fragmentManager)
            transaction.b = R.anim.slide_top
            transaction.c = R.anim.fade_out /*exit*/
            transaction.d = R.anim.fade_in /*popEnter*/
            transaction.e = R.anim.slide_bottom
            transaction.i(
                R.id.root_layout,
                newFragment,
                null,
                1
            )
            transaction.d()
            transaction.g()
        }
    }

    fun showLoading() {
        val mainActivity = n() as? MainActivity
        mainActivity?.showLoading()
    }

    fun hideLoading() {
        val mainActivity = n() as? MainActivity
        mainActivity?.hideLoading()
    }

    /**
     * Runs on every start of every subclass, but the shared FirstRunFlags.shouldShowPremium flag
     * is cleared before l0 is called, so the premium sheet is offered at most once until the flag
     * is set true again.
     */
    override fun onStart() {
        val fragmentManager = r()
        PremiumFragment().also {
            it.onResult = PremiumResultHandler(4)
            if (FirstRunFlags.shouldShowPremium){
                FirstRunFlags.shouldShowPremium = false // mark as shown
                it.l0(fragmentManager, PremiumFragment::class.simpleName)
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
                    Uri.parse("https://play.google.com/store/account/subscriptions?sku=com.example.filterapp.premium&package=com.example.filterapp")
                )
            )
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(U(), "Cant open the browser", Toast.LENGTH_SHORT).show();
            e.printStackTrace()
        }
    }
}
