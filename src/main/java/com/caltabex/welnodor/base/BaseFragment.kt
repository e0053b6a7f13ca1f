/*
 * Gives screens a view binding, a paywall that shows once until re-enabled, analytics logging and
 * navigation helpers. onCreateView stores the subclass's inflateBinding result, onViewCreated then
 * calls initViews, and onDestroyView clears the binding, so binding is set only while the view
 * exists. Every navigation and logging helper acts only when the host activity is a MainActivity
 * and silently does nothing otherwise. Fragment transactions all target R.id.root_layout in the
 * activity's fragment manager.
 */
package com.caltabex.welnodor.base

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
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.welnodor.ui.subscriptions.SubscriptionFragment
import com.caltabex.welnodor.ui.subscriptions.SubscriptionsConfig
import com.caltabex.iap_credits_module.base.IAPBaseFragment

abstract class BaseFragment<B: ViewBinding> : IAPBaseFragment() {

    /**
     * Null before onCreateView and after onDestroyView; isBindingNull lets callers check whether
     * the view currently exists.
     */
    var binding: B? = null

    fun isBindingNull(): Boolean = binding==null

    /**
     * Final, so subclasses supply their view only through inflateBinding; the !! cannot fail
     * because binding was just assigned a non-null value.
     */
    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = inflateBinding(inflater, container)
        return binding!!.root
    }

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) : B


    /**
     * parentFragmentManager throws IllegalStateException if the fragment is not attached.
     */
    override fun showPaywall() {
        val fm = parentFragmentManager
        val dialog = SubscriptionFragment().apply {
            onPurchaseResult = {

            }
        }

        // Only one paywall dialog may be shown at a time
        if(SubscriptionsConfig.enabled){
            SubscriptionsConfig.enabled = false
            dialog.show(fm, SubscriptionFragment::class.simpleName)
        }
    }


    /**
     * Sends the event with an empty Bundle, so no parameters accompany it.
     */
    fun logGenerate() {
        (activity as? MainActivity)?.let {
            it.analytics.logEvent("generate", Bundle())
        }
    }

    fun logGenerateFailed() {
        (activity as? MainActivity)?.let {
            it.analytics.logEvent("generate_failed", Bundle())
        }
    }

    /**
     * If no app can handle ACTION_VIEW, the exception is caught and a short toast is shown instead
     * of crashing.
     */
    fun openSubscriptionManagement() {
        try {
            val url =
                Uri.parse("https://play.google.com/store/account/subscriptions?sku=${"com.caltabex.welnodor.premium"}&package=${"com.caltabex.welnodor"}")
            startActivity(Intent(Intent.ACTION_VIEW, url))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(requireContext(), "Cant open the browser", Toast.LENGTH_SHORT).show()
            ex.printStackTrace()
        }
    }

    fun showFragmentInMain(fragment: Fragment) {
        (activity as? MainActivity)?.let {
            it.showFragment(fragment)
        }
    }

    /**
     * Replaces the current content without addToBackStack, so Back cannot return to the replaced
     * screen.
     */
    fun replaceFragment(fragment: Fragment) {

        (activity as? MainActivity)?.let {
            val transaction = it.supportFragmentManager.beginTransaction()

            // Must precede replace, because custom animations only apply to operations added after
            // this call.
            transaction.setCustomAnimations(
                R.anim.slide_in,  // enter
                R.anim.fade_out,  // exit
                R.anim.fade_in,   // popEnter
                R.anim.slide_out  // popExit
            )


            fragment.enterTransition = TransitionInflater.from(it)
                    .inflateTransition(R.transition.slide_right)

            transaction.replace(R.id.root_layout, fragment)

            transaction.commit()
        }
    }

    /**
     * Rebuilds content through the activity instead of popping the back stack.
     */
    fun goBack() {
        (activity as? MainActivity)?.let {
            it.setupContent()
        }
    }

    override fun onDestroyView() {
        // Cleared after super so the binding does not hold the destroyed view hierarchy.
        super.onDestroyView()
        binding = null
    }

    /**
     * Final, so initViews runs after every view creation, when binding is already set.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    abstract fun initViews()

    /**
     * Adds on top of the existing content, which stays underneath; Back pops only this addition,
     * and the tag allows later lookup by tag.
     */
    fun addFragmentWithBackStack(fragment: Fragment, tag: String) {
        (activity as? MainActivity)?.let {
            val transaction = it.supportFragmentManager.beginTransaction()

            transaction.setCustomAnimations(
                R.anim.slide_in,  // enter
                R.anim.fade_out,
                R.anim.fade_in,   // popEnter
                R.anim.slide_out
            )


            fragment.enterTransition = TransitionInflater.from(it)
                .inflateTransition(R.transition.slide_right)

            transaction.add(R.id.root_layout, fragment, tag)
            transaction.addToBackStack(null)

            transaction.commit()
        }
    }


    fun addFragmentWithTagAndFade(fragment: Fragment, tag: String) {
        (activity as? MainActivity)?.let {
            val transaction = it.supportFragmentManager.beginTransaction()

            // Uses the standard open transition instead of custom animations or an enter
            // transition.
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

            transaction.add(R.id.root_layout, fragment, tag)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    /**
     * Slides in from the top and leaves toward the bottom when popped; it has no tag and no enter
     * transition.
     */
    fun addFragmentSlide(fragment: Fragment) {
        (activity as? MainActivity)?.let {
            val transaction = it.supportFragmentManager.beginTransaction()

            transaction.setCustomAnimations(
                R.anim.slide_top,  // enter
                R.anim.fade_out,
                R.anim.fade_in,   // popEnter
                R.anim.slide_bottom
            )

            transaction.add(R.id.root_layout, fragment)
            transaction.addToBackStack(null)

            transaction.commit()
        }
    }

    /**
     * Same animations as addFragmentSlide, but registers the fragment under a tag.
     */
    fun addFragmentSlideWithTag(fragment: Fragment, tag: String) {
        (activity as? MainActivity)?.let {
            val transaction = it.supportFragmentManager.beginTransaction()

            transaction.setCustomAnimations(
                R.anim.slide_top,  // enter
                R.anim.fade_out,
                R.anim.fade_in,   // popEnter
                R.anim.slide_bottom
            )

            transaction.add(R.id.root_layout, fragment, tag)
            transaction.addToBackStack(null)

            transaction.commit()
        }
    }

    /**
     * Delegates to the activity's setupViews to show the main menu.
     */
    fun openMainMenu() {
        (activity as? MainActivity)?.let {
            it.setupViews()
        }
    }

}
