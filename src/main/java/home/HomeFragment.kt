/*
 * Builds the home screen: a horizontal theme list, a horizontal favorites list fed from
 * WelnoDorDatabase through HomeViewModel, a featured-art grid whose visible row animates as the
 * page scrolls, and a popup menu opened from emptyFrame. The helper classes in this package do
 * most of the work. Each is chosen by a kind number and holds this fragment, so they read and
 * write its public state such as selectedTheme, lastPosition and themeAdapter. Choosing a theme
 * stores it in selectedTheme and opens backCallback's dialog, and that theme survives recreation
 * through the saved-instance Bundle.
 */
package home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import adapter.AiWelnoDorAdapter
import adapter.FavoriteAdapter
import adapter.FeaturedAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.binding.ScrollListBinding
import app.binding.SettingsPopupBinding
import app.cache.NetworkCache
import app.collection.FunctionObserver
import app.collection.ui.ShareLauncher
import app.premium.PremiumFragment
import app.ui.base.BaseFragment
import app.util.AppHelpers
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeFragment : BaseFragment<ScrollListBinding>(), ThemeLoader, FavoritesListener {
    private val homeViewModel: HomeViewModel by viewModels()
    var themeAdapter: FeaturedAdapter? = null
    var selectedTheme: ThemeData? = null
    /**
     * Starts at -1 so that ScrollPageListener never treats its first row, including row 0, as
     * unchanged.
     */
    var lastPosition = -1
    /**
     * Built with a kind-0 ThemeDataHandler, the one that turns a PhotoData into the camera screen
     * for selectedTheme.
     */
    val backCallback = NetworkCache(this, ThemeDataHandler(this, 0))
    val photoPicker = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing Bundle, or a saved value that is not a ThemeData, leaves selectedTheme null.
        selectedTheme = (savedInstanceState?.getSerializable("THEME_DATA") as? ThemeData)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every featured item on each resume; before setupViews has run, the adapter is
        // null and nothing happens.
        themeAdapter?.notifyDataSetChanged()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored under the same key that onCreate reads, so a selected theme outlives recreation
        // of the fragment.
        outState.putSerializable("THEME_DATA", selectedTheme)
    }

    /** Called by MainTabsFragment when the Filters tab is selected: favourites may have changed. */
    fun onTabSelected() {
        loadData()
    }

    /** The preview opened from a featured card reports favourite changes here. */
    override fun onFavoritesChanged() {
        loadData()
    }

    /** The settings popup's upgrade entry: the premium paywall sheet. */
    fun openPremium() {
        PremiumFragment().show(parentFragmentManager, PremiumFragment::class.simpleName)
    }

    /** Opens a screen over the tabs, as the featured tap does with the preview. */
    fun openFragment(fragment: Fragment) {
        showFragmentSlideRight(fragment, fragment.javaClass.simpleName)
    }

    override fun loadData() {
        // The database is looked up on the calling thread, which needs an attached context. The
        // query then runs on Dispatchers.IO inside viewModelScope, so it is cancelled together
        // with the view model.
        val database = WelnoDorDatabase.getInstance(requireContext())
        homeViewModel.viewModelScope.launch(Dispatchers.IO) {
            homeViewModel.loadFavorites(database)
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ScrollListBinding {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // missingId is set before each guarded lookup, so when that lookup returns null the jump
        // out of run reports its id in the exception.
        var missingId = R.id.btn_settings
        run {
            val btnSettings = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_settings) ?: return@run
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline37)
            missingId = R.id.guideline8
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline8) ?: return@run
            missingId = R.id.guideline9
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline9) ?: return@run
            missingId = R.id.layout_favorite
            val layoutFavorite =
                ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_favorite) ?: return@run
            missingId = R.id.ryc_anime_filter
            val rycWelnoDor =
                ViewBindings.findChildViewById<RecyclerView>(view, R.id.ryc_anime_filter) ?: return@run
            missingId = R.id.ryc_favorite
            val rycFavorite = ViewBindings.findChildViewById<RecyclerView>(view, R.id.ryc_favorite) ?: return@run
            missingId = R.id.ryc_featured_arts
            val rycFeaturedArts =
                ViewBindings.findChildViewById<RecyclerView>(view, R.id.ryc_featured_arts) ?: return@run
            missingId = R.id.scroll_view
            val scrollView = ViewBindings.findChildViewById<NestedScrollView>(view, R.id.scroll_view) ?: return@run
            missingId = R.id.tv_ai_anime
            ViewBindings.findChildViewById<TextView>(view, R.id.tv_ai_anime) ?: return@run
            missingId = R.id.tv_fav
            ViewBindings.findChildViewById<TextView>(view, R.id.tv_fav) ?: return@run
            missingId = R.id.tv_featured_arts
            ViewBindings.findChildViewById<TextView>(view, R.id.tv_featured_arts) ?: return@run
            missingId = R.id.view_original
            val viewOriginal = ViewBindings.findChildViewById<View>(view, R.id.view_original) ?: return@run
            missingId = R.id.view_top
            val viewTop = ViewBindings.findChildViewById<View>(view, R.id.view_top) ?: return@run
            return ScrollListBinding(
                view as ConstraintLayout, btnSettings, layoutFavorite,
                rycWelnoDor, rycFavorite, rycFeaturedArts, scrollView, viewOriginal, viewTop
            )
        }
        // Reached only when a guarded view is absent; the message carries that id's resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        AppHelpers.separateLongStringByElement(requireContext())
            .let { items ->
                val adapter = AiWelnoDorAdapter(items)
                // Kind 2 handler: a tapped theme becomes selectedTheme and the dialog opens.
                adapter.callback = ThemeDataHandler(this, 2)
                val manager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                binding!!.firstList.apply {
                    this.adapter = adapter
                    this.layoutManager = manager
                }
            }

        val featuredData = AppHelpers.loadFeatureArts(requireContext())
        // The same IntRef gets the featured card's height and goes to ScrollPageListener, so the
        // row height the listener divides by is whatever was last stored there; while it is still
        // 0, only the spacing counts.
        val offsetRef = Ref.IntRef()
        themeAdapter = FeaturedAdapter(featuredData).also {
            it.binder = ShareLauncher(1, this)
            // Only the first nonzero height is kept.
            it.heightCallback = { height -> if (offsetRef.element == 0) offsetRef.element = height }
        }
        val columnCount = if (context?.resources?.getBoolean(R.bool.isTablet) == true) 4 else 2
        // Presets the first row as animating. featuredData must hold at least columnCount items
        // (2, or 4 on tablets), or this throws IndexOutOfBoundsException.
        for (i in 0 until columnCount) {
            featuredData[i].isRunAnimation = true
        }
        val gridLayoutManager = GridLayoutManager(requireContext(), columnCount)
        binding!!.thirdList.apply {
            adapter = themeAdapter
            layoutManager = gridLayoutManager
        }
        val spacingPx = resources.getDimension(R.dimen.padding_item_viewpager)
        binding!!.scrollView.setOnScrollChangeListener(
            ScrollPageListener(this, offsetRef, spacingPx, columnCount, featuredData)
        )
        val powerMenuWidget = requireActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE).let { lf ->
            SettingsPopupBinding.inflate(lf as LayoutInflater)
        }
        powerMenuWidget.root.let { power ->
            val popupCreate = PopupWindow(
                power as ConstraintLayout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true
            )
            power.setOnClickListener { popupCreate.dismiss() }
            // Measuring with UNSPECIFIED specs gives the popup content its natural size before the
            // popup is ever shown.
            power.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )

            // Each option gets a listener bound to this fragment and the same popup, told apart by
            // kind.
            powerMenuWidget.shareAppButton.let { view ->
                AppHelpers.setClickAction(view, PopupOptionListener(this, popupCreate, 3))
            }
            powerMenuWidget.feedbackButton.let { view ->
                AppHelpers.setClickAction(view, PopupOptionListener(this, popupCreate, 4))
            }
            powerMenuWidget.termsButton.let { view ->
                AppHelpers.setClickAction(view, PopupActionListener(this, popupCreate, 0))
            }
            powerMenuWidget.permissionSettingsButton.let { view ->
                AppHelpers.setClickAction(view, PopupOptionListener(this, popupCreate, 0))
            }
            powerMenuWidget.upgradeButton.let { view ->
                AppHelpers.setClickAction(view, PopupOptionListener(this, popupCreate, 1))
            }
            powerMenuWidget.managerSubscriptionButton.let { view ->
                AppHelpers.setClickAction(view, PopupOptionListener(this, popupCreate, 2))
            }
            // Tapping emptyFrame runs PopupShower kind 0, which sets the visibility of option5 and
            // option6 again on every open.
            binding!!.emptyFrame.let { frame ->
                AppHelpers.setClickAction(frame, PopupShower(this,
                    powerMenuWidget, popupCreate, 0
                ))
            }
        }
        val favoriteThemes = ArrayList<ThemeData>()
        // favoriteThemes is the one list that both the adapter and ListUpdateCallback use, so the
        // callback's in-place refresh is what the adapter displays.
        val favoriteAdapter = FavoriteAdapter(favoriteThemes)
        // Loading starts before the observer is attached; results reach the list through
        // favoriteThemes.
        loadData()
        homeViewModel.favoriteThemes.observe(
            viewLifecycleOwner,
            FunctionObserver(ListUpdateCallback(favoriteThemes, this, favoriteAdapter, 0), 2)
        )
        // Kind 1 handler, with the same effect as kind 2: the tapped favorite becomes
        // selectedTheme and the dialog opens.
        favoriteAdapter.binder = ThemeDataHandler(this, 1)
        val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding!!.secondList.apply {
            adapter = favoriteAdapter
            layoutManager = linearLayoutManager
        }
    }
}
