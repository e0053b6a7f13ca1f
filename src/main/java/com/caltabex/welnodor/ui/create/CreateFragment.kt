/*
 * Builds the filter-choosing screen: it binds the layout's required views, fills one or two
 * ViewPager2 strips of themes, and wires the camera, photo-picker and settings buttons plus a
 * six-option popup menu. Data loading runs in the view model's scope on the IO dispatcher and
 * comes back through LiveData observed against the view lifecycle, so results reach the screen on
 * the main thread while the view exists. setupViews needs the binding already set, since it
 * dereferences it with !! throughout. FavoriteToggleListener is attached to the main filter
 * adapter, so favourite toggles go through this fragment's view model and database.
 */
package com.caltabex.welnodor.ui.create

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TableRow
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import base.BaseFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase
import common.CreateFragmentContract
import common.ViewClickHandler
import createscreen.CreateFragmentCallback
import ui.create.filter.CreateViewModel
import ui.create.filter.FilterAdapter
import ui.create.filter.FragmentActionInvoker
import ui.create.filter.HalloweenPagerAdapter
import ui.create.filter.PopupActionListener
import databinding.CreateBinding
import databinding.PopupMenuBinding
import app.imageutil.ImageUtils
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.generate.PopupDismissListener
import app.generate.ViewActionCallback
import observer.FunctionObserver

/**
 * Main fragment for choosing anime filters
 * Handles the camera, photo picker and settings buttons
 */
class CreateFragment : BaseFragment<CreateBinding>(), CreateFragmentContract {
    // Filter list for the ViewPager2
    val filterList = arrayListOf<ThemeData>()
    
    // Adapter for displaying filters in ViewPager2
    var filterAdapter: FilterAdapter? = null
    
    var isReady = true
    
    // ViewModel for managing fragment data
    val viewModel: CreateViewModel by viewModels()
    
    // Activity result launcher
    val activityLauncher: ActivityResultLauncher<android.content.Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        com.google.gson.internal.c(26)
    )

    /**
     * Gets the database instance on the calling thread, where requireContext is valid, then runs
     * the favourites load on the IO dispatcher; results reach the screen through the view model
     * rather than a return value.
     */
    override fun loadFavorites() {
        val context = requireContext()
        val database = WelnoDorDatabase.getInstance(context)
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            loadFavoriteList(database, viewModel)
        }
    }

    /**
     * Inflates without attaching to the parent and checks each required child in a fixed order,
     * returning the binding only when all are found; otherwise it throws, naming the first missing
     * ID.
     */
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): CreateBinding {
        val view = inflater.inflate(R.layout.fragment_create, parent, false)
        // Tracks the required view being looked up, so a missing one can be reported by its ID
        var missingId = R.id.btn_open_camera
        val btnOpenCamera = ViewBindings.findChildViewById<ImageView>(view, R.id.btn_open_camera)
        if (btnOpenCamera != null) {
            missingId = R.id.btn_pick_photo
            val btnPickPhoto = ViewBindings.findChildViewById<ImageView>(view, R.id.btn_pick_photo)
            if (btnPickPhoto != null) {
                missingId = R.id.btn_settings
                val btnSettings = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_settings)
                if (btnSettings != null) {
                    // Guideline lookups are discarded, so a layout without guideline5 or
                    // guideline6 still binds.
                    ViewBindings.findChildViewById<Guideline>(view, R.id.guideline5)
                    ViewBindings.findChildViewById<Guideline>(view, R.id.guideline6)
                    missingId = R.id.ic_play
                    val icPlay = ViewBindings.findChildViewById<ImageView>(view, R.id.ic_play)
                    if (icPlay != null) {
                        missingId = R.id.layout_bg_choose
                        val layoutBgChoose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.layout_bg_choose)
                        if (layoutBgChoose != null) {
                            missingId = R.id.layout_button
                            // layout_button and tv_choose_style are only checked for presence;
                            // they are not stored in the binding.
                            if (ViewBindings.findChildViewById<TableRow>(view, R.id.layout_button) != null) {
                                missingId = R.id.layout_choose
                                val layoutChoose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.layout_choose)
                                if (layoutChoose != null) {
                                    missingId = R.id.pager_filter
                                    val pagerFilter = ViewBindings.findChildViewById<ViewPager2>(view, R.id.pager_filter)
                                    if (pagerFilter != null) {
                                        missingId = R.id.pager_filter_halloween
                                        val pagerFilterHalloween = ViewBindings.findChildViewById<ViewPager2>(
                                            view,
                                            R.id.pager_filter_halloween
                                        )
                                        if (pagerFilterHalloween != null) {
                                            missingId = R.id.tv_choose_style
                                            if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_choose_style) != null) {
                                                // The root cast throws ClassCastException if the
                                                // layout's root is not a ConstraintLayout.
                                                return CreateBinding(
                                                    view as ConstraintLayout,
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
        // Example: if only pager_filter_halloween is absent, missingId was last set to it, and
        // getResourceName yields the full package:id/name form for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        // Holds the fragment's enter transition back until startPostponedEnterTransition is
        // called.
        postponeEnterTransition()
        val context = requireContext()
        val database = WelnoDorDatabase.getInstance(context)
        // The filter load runs off the main thread; the context is captured beforehand because
        // requireContext throws once the fragment is detached.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            loadFilterData(database, context, viewModel)
        }
        // This list goes only to the favourites observer callback; the adapter below is built on
        // filterList instead.
        val list = arrayListOf<ThemeData>()
        filterAdapter = FilterAdapter(filterList)
        binding!!.pagerFilter.adapter = filterAdapter
        // Keeps one page on each side of the current one built, so neighbouring filters are ready
        // when swiped to.
        binding!!.pagerFilter.offscreenPageLimit = 1
        filterAdapter?.owner = FavoriteToggleListener(this)
        // Observers bound to viewLifecycleOwner stop receiving updates once the view is destroyed,
        // so callbacks do not run against a released binding.
        viewModel.favoriteLiveData.observe(
            viewLifecycleOwner,
            FunctionObserver(
                7,
                ViewActionCallback(
                    7,
                    this,
                    list
                )
            )
        )
        viewModel.resultLiveData.observe(
            viewLifecycleOwner,
            FunctionObserver(
                7,
                CreateFragmentCallback(this, 1)
            )
        )
        // Calendar months are zero-based, so month 10 in the set call below is the eleventh month
        // of the year.
        val currentTime = Calendar.getInstance().time
        // Halloween filters are only shown before 1 November 2023
        val compareTime = Calendar.getInstance().apply {
            set(2023, 10, 1, 0, 0, 0)
        }.time
        // At or after the cutoff the strip is GONE, taking no layout space, and no Halloween data
        // is loaded or observed.
        if (currentTime >= compareTime) {
            binding!!.pagerFilterHalloween.visibility = View.GONE
        } else {
            binding!!.pagerFilterHalloween.visibility = View.VISIBLE
            val context1 = requireContext()
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                loadFilterHalloween(context1, viewModel)
            }
            // The adapter is built on this list, and the same list object is handed to the
            // observer callback below, so both work on one shared list.
            val filterHalloween = arrayListOf<ThemeData>()
            val halloweenPagerAdapter = HalloweenPagerAdapter(filterHalloween)
            binding!!.pagerFilterHalloween.adapter = halloweenPagerAdapter
            binding!!.pagerFilterHalloween.offscreenPageLimit = 1
            halloweenPagerAdapter.owner = CreateFragmentCallback(this, 0)
            viewModel.halloweenLiveData.observe(
                viewLifecycleOwner,
                FunctionObserver(
                    7,
                    androidx.room.support.c(
                        filterHalloween,
                        4,
                        this,
                        halloweenPagerAdapter
                    )
                )
            )
        }
        // The popup is inflated once per setupViews call and reused for every settings tap.
        val popupMenuBinding = PopupMenuBinding.inflate(
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        )
        // Passing true makes the window focusable, so taps outside it dismiss it and it takes key
        // focus.
        val popupWindow = PopupWindow(
            popupMenuBinding.root,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupMenuBinding.root.setOnClickListener(PopupDismissListener(popupWindow, 3))
        // Measuring with UNSPECIFIED specs gives the content its natural size, so measured width
        // and height are known before the popup is first shown.
        popupMenuBinding.root.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Option indices do not follow screen order: first 0, third 1, sixth 2, second 3, fourth
        // 4; the fifth uses ViewClickHandler with 1 instead.
        ImageUtils.setOnClick(
            popupMenuBinding.fourthOption,
            PopupActionListener(
                this,
                popupWindow,
                4
            )
        )
        ImageUtils.setOnClick(
            popupMenuBinding.firstOption,
            PopupActionListener(
                this,
                popupWindow,
                0
            )
        )
        ImageUtils.setOnClick(
            popupMenuBinding.fifthOption,
            ViewClickHandler(
                this,
                popupWindow,
                1
            )
        )
        ImageUtils.setOnClick(
            popupMenuBinding.thirdOption,
            PopupActionListener(
                this,
                popupWindow,
                1
            )
        )
        ImageUtils.setOnClick(
            popupMenuBinding.sixthOption,
            PopupActionListener(
                this,
                popupWindow,
                2
            )
        )
        ImageUtils.setOnClick(
            popupMenuBinding.secondOption,
            PopupActionListener(
                this,
                popupWindow,
                3
            )
        )
        // The settings handler receives both the popup binding and the window, sharing the single
        // popup built above.
        ImageUtils.setOnClick(
            binding!!.btnSettings,
            androidx.room.c(
                this,
                4,
                popupMenuBinding,
                popupWindow,
            ),
        )
        val createBinding = binding!!
        // Photo picking uses action 0 and the camera action 1 on the same FragmentActionInvoker
        // type.
        ImageUtils.setOnClick(createBinding.btnPickPhoto, FragmentActionInvoker(this, 0))
        ImageUtils.setOnClick(createBinding.btnOpenCamera, FragmentActionInvoker(this, 1))
    }

}
