/*
 * Hosts the create screen: a top pager of themes, a halloween pager below it, a popup menu and
 * buttons that act on the current theme. setupViews binds both pagers to adapters over plain
 * lists, starts background loads on the view model and observes its result streams. Clicks and
 * stream updates are routed through ThemeListener, ThemeSelectAction and the popup actions, which
 * read and write this fragment's public fields. themes, selectedTheme and filterAdapter form that
 * shared state, and indexes into themes are top pager positions. The selected theme is kept across
 * recreation under the THEME_DATA bundle key.
 */
package app.filter.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.binding.PagerScreenBinding
import app.binding.SettingsPopupBinding
import app.cache.NetworkCache
import app.collection.ui.SwitchFunction1
import app.credits.ObserverWrapper
import app.filter.adapter.CollectionAdapter
import app.generate.PopupClickListener
import app.premium.PremiumFragment
import app.ui.base.BaseFragment
import app.util.AppHelpers
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase
import home.FavoritesListener
import home.ListUpdateCallback
import home.PopupActionListener
import home.PopupShower
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class CreateFragment : BaseFragment<PagerScreenBinding>(), FavoritesListener {

    /**
     * viewModels() creates the view model on first access of value, which getViewModel performs;
     * the instance outlives recreation of the view.
     */
    val viewModelLazy: Lazy<PopupViewModel> = viewModels()
    /**
     * Set in setupViews; ThemeListener calls e on it through ?., so calls made before then do
     * nothing.
     */
    var filterAdapter: CollectionAdapter<ThemeData>? = null
    var selectedTheme: ThemeData? = null
    /**
     * Read by ThemeListener and ThemeSelectAction at top pager positions, and every element is
     * cast to ThemeData there, so only ThemeData may be stored.
     */
    val themes: ArrayList<ThemeData> = ArrayList()
    /**
     * Built with ThemeListener kind 0, which needs selectedTheme set before a photo arrives or the
     * photo is dropped.
     */
    val pagerController: NetworkCache = NetworkCache(this, ThemeListener(this, 0))
    var isInitialLoad: Boolean = true
    @JvmField
    val pickPhotoLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    /**
     * A null bundle, a missing key or a value of another type all leave selectedTheme null, so
     * only a ThemeData can be restored.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val serializable: Serializable?
        var theme: ThemeData? = null
        serializable = bundle?.getSerializable("THEME_DATA")
        if (serializable is ThemeData) {
            theme = serializable
        }
        this.selectedTheme = theme
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        // A null selection is stored too, and E reads it back as null.
        bundle.putSerializable("THEME_DATA", selectedTheme)
    }

    override fun inflateBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): PagerScreenBinding {
        // Inflated without attaching to the parent; the root is returned inside the binding.
        val inflate = layoutInflater.inflate(R.layout.fragment_create, viewGroup, false)
        // id of the required view being looked up, reported if it is missing
        var id = R.id.btn_open_camera
        val btnOpenCamera = ViewBindings.findChildViewById<View>(inflate, R.id.btn_open_camera) as ImageView?
        if (btnOpenCamera != null) {
            id = R.id.btn_pick_photo
            val btnPickPhoto = ViewBindings.findChildViewById<View>(inflate, R.id.btn_pick_photo) as ImageView?
            if (btnPickPhoto != null) {
                id = R.id.btn_settings
                val btnSettings = ViewBindings.findChildViewById<View>(inflate, R.id.btn_settings) as FrameLayout?
                if (btnSettings != null) {
                    // The two guidelines are looked up but never checked, and id is not updated
                    // for them, so their absence does not fail the binding.
                    val guideline5 = ViewBindings.findChildViewById<View>(inflate, R.id.guideline5) as Guideline?
                    val guideline6 = ViewBindings.findChildViewById<View>(inflate, R.id.guideline6) as Guideline?
                    id = R.id.ic_play
                    val icPlay = ViewBindings.findChildViewById<View>(inflate, R.id.ic_play) as ImageView?
                    if (icPlay != null) {
                        id = R.id.layout_bg_choose
                        val layoutBgChoose =
                            ViewBindings.findChildViewById<View>(inflate, R.id.layout_bg_choose) as FrameLayout?
                        if (layoutBgChoose != null) {
                            id = R.id.layout_button
                            val layoutButton =
                                ViewBindings.findChildViewById<View>(inflate, R.id.layout_button) as TableRow?
                            if (layoutButton != null) {
                                id = R.id.layout_choose
                                val layoutChoose =
                                    ViewBindings.findChildViewById<View>(inflate, R.id.layout_choose) as FrameLayout?
                                if (layoutChoose != null) {
                                    id = R.id.pager_filter
                                    val pagerFilter =
                                        ViewBindings.findChildViewById<View>(inflate, R.id.pager_filter) as ViewPager2?
                                    if (pagerFilter != null) {
                                        id = R.id.pager_filter_halloween
                                        val pagerFilterHalloween =
                                            ViewBindings.findChildViewById<View>(inflate, R.id.pager_filter_halloween) as ViewPager2?
                                        if (pagerFilterHalloween != null) {
                                            id = R.id.tv_choose_style
                                            val tvChooseStyle1 =
                                                ViewBindings.findChildViewById<View>(inflate, R.id.tv_choose_style) as TextView?
                                            if (tvChooseStyle1 != null) {
                                                return PagerScreenBinding(
                                                    inflate as ConstraintLayout,
                                                    btnOpenCamera,
                                                    btnPickPhoto,
                                                    btnSettings,
                                                    icPlay,
                                                    layoutBgChoose,
                                                    layoutChoose,
                                                    pagerFilter,
                                                    pagerFilterHalloween,

                                                    )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // id holds the last lookup tried, so the message names the first missing view; with
        // btn_settings absent it ends in that view's resource name.
        val str = "Missing required view with ID: "


        throw NullPointerException(
            str + inflate.resources.getResourceName(id)
        )
    }

    override fun setupViews() {
        postponeEnterTransition()
        val viewModel = getViewModel()
        val context = requireContext()
        val database = WelnoDorDatabase.getInstance(context)
        // Loading runs on the IO dispatcher in the view model's scope, so it stays off the main
        // thread and is cancelled if the view model is cleared.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.loadThemes(database, context)
        }
        val loadedThemes: ArrayList<ThemeData> = ArrayList()
        // Mode 4 adapter over themes; ThemeListener later reads themes at the same positions it
        // passes to the adapter's e.
        val filterAdapter = CollectionAdapter<ThemeData>(4, themes)
        this.filterAdapter = filterAdapter
        binding!!.topPager.adapter =
            filterAdapter
        // A limit of 1 keeps one page on each side of the current one laid out, so neighbouring
        // pages exist for the page transformer.
        binding!!.topPager.offscreenPageLimit = 1
        // Kind 2 makes favorite taps in the top pager add or delete the theme's database row.
        filterAdapter.listener = ThemeListener(this, 2)

        //collect themes free
        val freeThemes = getViewModel().lazyPrimary.value
        val lambda =
            SwitchFunction1(
                8, this,
                loadedThemes
            )
        // Each stream is observed through an ObserverWrapper in mode 11; this lambda is given
        // loadedThemes, a list separate from themes.
        freeThemes.observe(
            viewLifecycleOwner,
            ObserverWrapper(lambda, 11)
        )

        val favoriteThemes = getViewModel().lazyTertiary.value
        // Kind 3 resets every favorite flag in themes to match each list this stream delivers.
        val lambda2 = ThemeListener(this, 3)
        favoriteThemes.observe(
            viewLifecycleOwner,
            ObserverWrapper(lambda2, 11)
        )

        //setup halloween
        val currentDate: Date = Calendar.getInstance().time

        //end of halloween
        val halloweenDate: Calendar = Calendar.getInstance()
        halloweenDate.set(2023, 10, 1, 0, 0, 0)

        // At or after the cutoff set above, the bottom pager is hidden and gets no adapter, load
        // or observer; before it, the whole halloween setup below runs.
        if (currentDate.compareTo(
                halloweenDate.time
            ) >= 0
        ) {
            binding!!.bottomPager.visibility = View.GONE
        } else {
            binding!!.bottomPager.visibility = View.VISIBLE

            //collect halloween themes
            val halloweenViewModel = getViewModel()
            val context1 = requireContext()
            halloweenViewModel.viewModelScope.launch(Dispatchers.IO) {
                halloweenViewModel.loadHalloweenThemes(context1)
            }

            // The halloween adapter has its own list, separate from themes, and its kind 1
            // listener stores the tapped theme as selectedTheme and shows the dialog.
            val themesHalloween: ArrayList<ThemeData> = ArrayList()
            val halloweenAdapter = CollectionAdapter<ThemeData>(5, themesHalloween)
            binding!!.bottomPager.adapter = halloweenAdapter
            binding!!.bottomPager.offscreenPageLimit = 1
            halloweenAdapter.listener = ThemeListener(this, 1)

            //collect themes halloween
            val lazySecondary = getViewModel().lazySecondary.value
            // ListUpdateCallback in mode 3 gets the halloween list, this fragment and its adapter.
            lazySecondary.observe(
                viewLifecycleOwner,
                ObserverWrapper(ListUpdateCallback(themesHalloween, this, halloweenAdapter, 3), 11)
            )
        }

        val systemService = requireActivity().getSystemService("layout_inflater")
        val viewPopupButton = SettingsPopupBinding.inflate(systemService as LayoutInflater)
        val layoutRoot = viewPopupButton.root as ConstraintLayout
        //popup layout with width match parent
        val popup = PopupWindow(
            layoutRoot,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        // Taps on the popup's root outside any option go to PopupClickListener in mode 3 with this
        // popup.
        layoutRoot.setOnClickListener(PopupClickListener(popup, 3))

        // Measuring with UNSPECIFIED specs gives the root its own content size and measured
        // dimensions before the popup is shown.
        layoutRoot.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // Options 1, 2, 4, 5 and 6 use DismissPopupAction with modes 0 to 4 in that order; option
        // 3 alone uses PopupOptionAction.
        AppHelpers.setClickAction(
            viewPopupButton.shareAppButton,
            DismissPopupAction(this, popup, 0)
        )
        AppHelpers.setClickAction(
            viewPopupButton.feedbackButton,
            DismissPopupAction(this, popup, 1)
        )
        AppHelpers.setClickAction(
            viewPopupButton.termsButton,
            PopupActionListener(this, popup, 1)
        )
        AppHelpers.setClickAction(
            viewPopupButton.permissionSettingsButton,
            DismissPopupAction(this, popup, 2)
        )
        AppHelpers.setClickAction(
            viewPopupButton.upgradeButton,
            DismissPopupAction(this, popup, 3)
        )
        AppHelpers.setClickAction(
            viewPopupButton.managerSubscriptionButton,
            DismissPopupAction(this, popup, 4)
        )

        // The left panel opens the popup through PopupShower, which gets both the popup and its
        // inflated views.
        AppHelpers.setClickAction(
            binding!!.leftPanel,
            PopupShower(this, viewPopupButton, popup, 3)
        )
        val screenBinding = binding!!
        // Both of these read themes at the current top pager position, so themes must already hold
        // an entry there when they are tapped.
        AppHelpers.setClickAction(
            screenBinding.iconView,
            ThemeSelectAction(this, 0)
        )
        AppHelpers.setClickAction(
            screenBinding.thumbnailView,
            ThemeSelectAction(this, 1)
        )
    }

    /**
     * Reloads favorite themes from the database on the IO dispatcher in the view model's scope;
     * nothing on screen changes directly in this method.
     */
    override fun onFavoritesChanged() {
        val viewModel = getViewModel()
        val context = requireContext()
        val database = WelnoDorDatabase.getInstance(context)
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.loadFavoriteThemes(database)
        }
    }

    /** The settings popup's upgrade entry: the premium paywall sheet. */
    fun openPremium() {
        PremiumFragment().show(parentFragmentManager, PremiumFragment::class.simpleName)
    }

    /** Called by MainTabsFragment when the Create tab is selected: favourites may have changed. */
    fun onTabSelected() {
        onFavoritesChanged()
    }

    /**
     * Every caller shares one view model instance, created on the first call.
     */
    fun getViewModel(): PopupViewModel = viewModelLazy.value
}
