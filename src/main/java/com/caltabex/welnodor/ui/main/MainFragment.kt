/*
 * Hosts a three-page ViewPager2 that is driven only by a custom bottom bar of tabs, each pairing a
 * Lottie icon with a label. The view binding is built by hand from fragment_main and fails fast
 * with a NullPointerException naming any missing child view. newInstance stores an onboarding flag
 * in the arguments, and onCreate reads it back. initViews uses that flag on the first pre-draw to
 * decide whether to call checkShowSubscriptionStartApp. Each tab tap goes through selectTab, which
 * moves the pager, updates the labels, notifies helpers on the host MainActivity for tabs 0 and 1,
 * and animates the icon change.
 */
package com.caltabex.welnodor.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.caltabex.welnodor.R
import com.caltabex.welnodor.base.BaseFragment
import components.ViewPagerAdapter
import components.ViewSwitcher
import databinding.TableBinding
import util.applyLightSystemBars
import util.setDebouncedClickListener

class MainFragment : BaseFragment<TableBinding>() {
    private var fromOnboarding: Boolean = false

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): TableBinding {
        // Inflated with attachToRoot false, so the container only supplies layout params and the
        // fragment base attaches the root later.
        val root = inflater.inflate(R.layout.fragment_main, container, false)
        // The message carries the full resource name, such as the package plus ":id/bottom_nav",
        // so a layout mismatch shows which view is absent.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        val bottomNav = ViewBindings.findChildViewById<TableRow>(root, R.id.bottom_nav)
            ?: throw missingView(R.id.bottom_nav)
        val lottieCreate = ViewBindings.findChildViewById<LottieAnimationView>(root, R.id.lottie_create)
            ?: throw missingView(R.id.lottie_create)
        val lottieFilter = ViewBindings.findChildViewById<LottieAnimationView>(root, R.id.lottie_filter)
            ?: throw missingView(R.id.lottie_filter)
        val lottieGallery = ViewBindings.findChildViewById<LottieAnimationView>(root, R.id.lottie_gallery)
            ?: throw missingView(R.id.lottie_gallery)
        val tabCreate = ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.tab_create)
            ?: throw missingView(R.id.tab_create)
        val tabFilter = ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.tab_filter)
            ?: throw missingView(R.id.tab_filter)
        val tabGallery = ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.tab_gallery)
            ?: throw missingView(R.id.tab_gallery)
        val tvCreate = ViewBindings.findChildViewById<TextView>(root, R.id.tv_create)
            ?: throw missingView(R.id.tv_create)
        val tvFilters = ViewBindings.findChildViewById<TextView>(root, R.id.tv_filters)
            ?: throw missingView(R.id.tv_filters)
        val tvGallery = ViewBindings.findChildViewById<TextView>(root, R.id.tv_gallery)
            ?: throw missingView(R.id.tv_gallery)
        val pager = ViewBindings.findChildViewById<ViewPager2>(root, R.id.view_pager)
            ?: throw missingView(R.id.view_pager)
        // The root is cast to ConstraintLayout, so a layout with a different root type throws
        // ClassCastException here.
        return TableBinding(
            root as ConstraintLayout,
            bottomNav,
            lottieCreate,
            lottieFilter,
            lottieGallery,
            tabCreate,
            tabFilter,
            tabGallery,
            tvCreate,
            tvFilters,
            tvGallery,
            pager
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment was not made through newInstance; the flag then
        // stays false.
        arguments?.run {
            fromOnboarding = getBoolean("IS_FROM_ONBOARDING", false)
        }
    }

    override fun initViews() = with(binding) {
        // Swiping is disabled, so pages change only through selectTab.
        viewPager.isUserInputEnabled = false
        val mainActivity = activity as? MainActivity

        // The activity is read again inside the callback because it may be gone by the time the
        // first frame is drawn.
        root.doOnPreDraw {
            activity?.applyLightSystemBars()
            if (!fromOnboarding) {
                val hostActivity = activity as? MainActivity
                // The check runs when the host is not a MainActivity or the user is not signed in.
                if (hostActivity == null || !hostActivity.isSignedIn) {
                    checkShowSubscriptionStartApp()
                }
            }
        }

        viewPager.adapter = ViewPagerAdapter(this@MainFragment, mainActivity).apply {
            // A limit of 3 covers all three pages, so none is destroyed when switching tabs.
            viewPager.offscreenPageLimit = 3
        }
        // These starting values describe page 0 as current: the create icon sits at mid progress,
        // the others at the end, and only the create label is selected.
        lottieCreate.progress = 0.5F
        lottieFilter.progress = 1.0F
        lottieGallery.progress = 1.0F
        tvCreate.isSelected = true
        tvFilters.isSelected = false
        tvGallery.isSelected = false
        tabCreate.setDebouncedClickListener { selectTab(0, lottieCreate) }
        tabFilter.setDebouncedClickListener { selectTab(1, lottieFilter) }
        tabGallery.setDebouncedClickListener { selectTab(2, lottieGallery) }
    }

    private fun selectTab(index: Int, iconView: LottieAnimationView) {
        // Tapping the tab that is already shown does nothing, so no animation or helper call
        // repeats.
        if (index == binding.viewPager.currentItem) return
        // Lấy icon cũ
        val animateViews = listOf(
            binding.lottieCreate, binding.lottieFilter, binding.lottieGallery
        )
        // The old icon must be read before setCurrentItem changes currentItem; positions map in
        // order to create, filter and gallery.
        val oldIconView = animateViews[binding.viewPager.currentItem]
        binding.viewPager.setCurrentItem(index, true)
        // Khi tab create (index 0) được ấn
        if (index == 0) {
            val mainActivity = activity as? MainActivity
            mainActivity?.adManager?.onTabSelected()
        } else if (index == 1) {
            val mainActivity = activity as? MainActivity
            mainActivity?.ratingHelper?.onTabSelected()
        }

        val labels = listOf(
            binding.tvCreate, binding.tvFilters, binding.tvGallery
        )
        // For index 2, only tvGallery ends up selected.
        labels.forEachIndexed { i, tv -> tv.isSelected = i == index }

        // The new and old icons are both passed so the switcher can animate the change between
        // them.
        ViewSwitcher(this, iconView, oldIconView).start()
    }

    companion object {
        fun newInstance(fromOnboarding: Boolean): MainFragment {
            return MainFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("IS_FROM_ONBOARDING", fromOnboarding)
                }
            }
        }
    }
}
