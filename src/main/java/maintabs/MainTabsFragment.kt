/*
 * Hosts three pages in a ViewPager2 that cannot be swiped, with a bottom row of three clickable
 * tabs, each pairing a Lottie animation with a label. inflateBinding builds the binding by looking
 * up every required child view and throws on the first one that is missing. setupViews then
 * attaches the adapter, sets the starting animation progress and label selection, and registers
 * one TabClickListener per tab. Each click ends in selectTab, which moves the pager, notifies an
 * activity helper for tabs 0 and 1, updates the labels and animates from the old tab's view to the
 * new one.
 */
package maintabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.ui.base.BaseFragment
import app.binding.AnimationPanelBinding
import com.airbnb.lottie.LottieAnimationView
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBindings
import app.util.AppHelpers

class MainTabsFragment : BaseFragment<AnimationPanelBinding>() {
    @JvmField
    var isFromOnboarding = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the flag keeps its false default, and a missing key also reads as
        // false.
        arguments?.let { args ->
            isFromOnboarding = args.getBoolean("IS_FROM_ONBOARDING", false)
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): AnimationPanelBinding {

        val rootView = inflater.inflate(R.layout.fragment_main, container, false)

        // Id of the view looked up last; named in the exception when that view is missing
        var missingId = R.id.bottom_nav
        // Each lookup sets missingId first, so a null result leaves run via return@run with
        // missingId naming the absent view; e.g. if tab_filter is missing, the exception names
        // tab_filter. Only when all eleven views are found does the method return from inside run.
        run {
            val bottomNav = ViewBindings.findChildViewById<android.view.View>(rootView, R.id.bottom_nav) as TableRow?
                ?: return@run

            missingId = R.id.lottie_create
            val lottieCreate = ViewBindings.findChildViewById<android.view.View>(rootView, R.id.lottie_create) as LottieAnimationView?
                ?: return@run

            missingId = R.id.lottie_filter
            val lottieFilter = ViewBindings.findChildViewById<android.view.View>(rootView, R.id.lottie_filter) as LottieAnimationView?
                ?: return@run

            missingId = R.id.lottie_gallery
            val lottieGallery = ViewBindings.findChildViewById<android.view.View>(rootView, R.id.lottie_gallery) as LottieAnimationView?
                ?: return@run

            missingId = R.id.tab_create
            val tabCreate = ViewBindings.findChildViewById<android.view.View>(rootView, R.id.tab_create) as ConstraintLayout?
                ?: return@run

            missingId = R.id.tab_filter
            val tabFilter = ViewBindings.findChildViewById<android.view.View>(rootView, R.id.tab_filter) as ConstraintLayout?
                ?: return@run

            missingId = R.id.tab_gallery
            val tabGallery = ViewBindings.findChildViewById<android.view.View>(rootView, R.id.tab_gallery) as ConstraintLayout?
                ?: return@run

            missingId = R.id.tv_create
            val tvCreate = ViewBindings.findChildViewById<android.view.View>(rootView, R.id.tv_create) as TextView?
                ?: return@run

            missingId = R.id.tv_filters
            val tvFilters = ViewBindings.findChildViewById<android.view.View>(rootView, R.id.tv_filters) as TextView?
                ?: return@run

            missingId = R.id.tv_gallery
            val tvGallery = ViewBindings.findChildViewById<android.view.View>(rootView, R.id.tv_gallery) as TextView?
                ?: return@run

            missingId = R.id.view_pager
            val viewPager = ViewBindings.findChildViewById<android.view.View>(rootView, R.id.view_pager) as ViewPager2?
                ?: return@run

            return AnimationPanelBinding(
                rootView as ConstraintLayout,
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
                viewPager
            )
        }
        // Reached only after a failed lookup; the resource name makes the message readable instead
        // of a bare id number.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        val b = binding!!

        // Swiping is off, so the page changes only through selectTab.
        b.pager.isUserInputEnabled = false

        val mainActivity = activity as? MainActivity

        val rootLayout = b.rootLayout
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        val adapter = MainPagerAdapter(this, mainActivity)
        // A limit of 3 keeps up to three pages on each side of the current one attached.
        b.pager.offscreenPageLimit = 3
        b.pager.adapter = adapter

        // Tab 0 starts as the selected tab: its animation sits at the midpoint and its label is
        // selected, while the other two rest at full progress.
        b.firstAnimation.setProgress(0.5f)

        b.secondAnimation.setProgress(1f)
        b.thirdAnimation.setProgress(1f)

        b.titleText.isSelected = true
        b.subtitleText.isSelected = false
        b.captionText.isSelected = false

        // Each callback carries its own index, which selectTab pairs with the matching animation
        // view.
        AppHelpers.setClickAction(b.panelLayout, TabClickListener(this, b, 0))
        AppHelpers.setClickAction(b.topLayout, TabClickListener(this, b, 1))
        AppHelpers.setClickAction(b.bottomLayout, TabClickListener(this, b, 2))
    }

    fun selectTab(index: Int, lottieView: LottieAnimationView) {
        val b = binding!!

        val currentIndex = b.pager.currentItem

        // Clicking the tab already shown does nothing, so no animation restarts and no helper is
        // notified again.
        if (index == currentIndex) return

        val lottieViews = listOf(b.firstAnimation, b.secondAnimation, b.thirdAnimation)
        // Read before setCurrentItem, so this is the animation of the tab being left. Example: on
        // tab 0, clicking tab 2 gives currentLottie = firstAnimation and lottieView =
        // thirdAnimation.
        val currentLottie = lottieViews[b.pager.currentItem]

        b.pager.setCurrentItem(index, true)
        // Only tabs 0 and 1 notify an activity helper; tab 2 notifies none, and nothing is called
        // if the host is not a MainActivity.
        if (index == 0) {
            (activity as? MainActivity)?.adManager?.onTabSelected()
        } else if (index == 1) {
            (activity as? MainActivity)?.ratingHelper?.onTabSelected()
        }
        b.titleText.isSelected = index == 0
        b.subtitleText.isSelected = index == 1
        b.captionText.isSelected = index == 2

        // TabAnimator gets the incoming view first and the outgoing view second.
        val animator = TabAnimator(this, lottieView, currentLottie)
        animator.start()
    }
}
