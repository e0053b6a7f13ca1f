/*
 * Shows the themes of one preview type in a swipeable pager. The pager opens on the theme passed
 * in the arguments, and the screen offers photo-pick and camera buttons. onCreate reads the type
 * and the starting theme from the arguments and sets up shared-element transitions and back
 * handling. setupViews then asks the view model for the filter list and fills the pager when that
 * LiveData emits. The enter transition is held until the list has arrived and the starting page is
 * set. Favorite toggles go from the adapter through FavoriteToggleListener into the view model,
 * and its favoriteData feeds the adapter again.
 */
package com.caltabex.welnodor.ui.preview_filter

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.transition.TransitionInflater
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import base.BaseFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.utils.ConfigData
import com.caltabex.welnodor.utils.PreviewType
import databinding.PreviewFilterBinding
import dialogs.CreateFragmentContract
import extensions.setListener
import app.preview.widget.FilterPagerAdapter
import preview.PreviewViewModel

class PreviewFilterFragment : BaseFragment<PreviewFilterBinding>() {
    /**
     * Kept when there are no arguments or when TYPE_VALUE holds an unrecognised string.
     */
    private var previewType: PreviewType = PreviewType.FEATURE
    private var adapter: FilterPagerAdapter? = null
    /**
     * Given to the adapter's constructor; the page-change callback looks up the selected theme
     * here by position.
     */
    private val filterList = arrayListOf<ThemeData>()
    val viewModel: PreviewViewModel by viewModels()

    /**
     * Starting theme from the arguments; when it is null, no theme matches and the pager opens at
     * index 0.
     */
    var themeData: ThemeData? = null
    /**
     * Written by the filter observer and applied again in the posted block that registers the page
     * callback.
     */
    var selectedIndex = 0
    var dialog: CreateFragmentContract? = null
    var themeChanged = false

    // Binds the layout's views, failing on the first required one that is missing.
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): PreviewFilterBinding {
        // attachToParent is false because the fragment attaches the returned root itself.
        val view = inflater.inflate(R.layout.fragment_preview_filter, container, false)
        // Always holds the ID currently being checked, so if, for example, btn_close is absent,
        // the exception below names btn_close.
        var missingId = R.id.btn_camera
        val btnCamera = ViewBindings.findChildViewById<ImageView>(view, R.id.btn_camera)
        if (btnCamera != null) {
            missingId = R.id.btn_close
            val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_close)
            if (btnClose != null) {
                missingId = R.id.btn_pick_photo
                val btnPickPhoto = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_pick_photo)
                if (btnPickPhoto != null) {
                    missingId = R.id.frame_photo
                    // frame_photo, both guidelines and layout_pick_photo are only checked for
                    // presence; the binding does not keep them.
                    if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.frame_photo) != null) {
                        missingId = R.id.guideline11
                        if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline11) != null) {
                            missingId = R.id.guideline12
                            if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline12) != null) {
                                missingId = R.id.layout_pick_photo
                                if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_pick_photo) != null) {
                                    missingId = R.id.tv_name_filter
                                    val tvNameFilter = ViewBindings.findChildViewById<TextView>(view, R.id.tv_name_filter)
                                    if (tvNameFilter != null) {
                                        missingId = R.id.view_pager_filter
                                        val viewPagerFilter =
                                            ViewBindings.findChildViewById<ViewPager2>(view, R.id.view_pager_filter)
                                        if (viewPagerFilter != null) {
                                            // The layout root must be a ConstraintLayout, or this
                                            // cast throws ClassCastException.
                                            return PreviewFilterBinding(
                                                view as ConstraintLayout,
                                                btnCamera,
                                                btnClose,
                                                btnPickPhoto,
                                                tvNameFilter,
                                                viewPagerFilter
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
        // getResourceName turns the int ID into a package:type/name string for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {

        // Held until the first filter emission has set the page, where
        // startPostponedEnterTransition is posted.
        postponeEnterTransition()

        // Safe to request before observing, because LiveData hands its latest value to an observer
        // when it becomes active.
        viewModel.getListFilterData(previewType, requireContext())

        // A single list reused across emissions; it is cleared each time, so repeated emissions
        // don't pile up entries.
        val listImage = arrayListOf<ThemeData>()

        adapter = FilterPagerAdapter(filterList)
        binding.viewPagerFilter.adapter = adapter
        // Keeps one page on each side of the current one created.
        binding.viewPagerFilter.offscreenPageLimit = 1

        adapter?.callback = FavoriteToggleListener(this)

        viewModel.filterData.observe(viewLifecycleOwner) {
            listImage.clear()
            listImage.addAll(it)
            adapter?.updateData(listImage)
            // The pager opens on the starting theme, matched by name and folder, or on the first.
            selectedIndex = maxOf(0, listImage.indexOfFirst { theme -> theme.name == themeData?.name && theme.folder == themeData?.folder })
            // With no match, indexOfFirst gives -1 and maxOf clamps it to 0. A match at position 3
            // jumps straight to page 3, because smoothScroll is false.
            binding.viewPagerFilter.setCurrentItem(selectedIndex, false)
            // Posted so the pager can lay out the selected page before the shared element
            // animates.
            binding.root.post {
                startPostponedEnterTransition()
            }
        }

        // Updates favorite state in the adapter without reloading the filter list.
        viewModel.favoriteData.observe(viewLifecycleOwner) {
            adapter?.updateFavorite(it)
        }

        // Deferred until the pager has been laid out; the selection is applied before the
        // page-change callback is registered.
        binding.viewPagerFilter.post {
            binding.viewPagerFilter.setCurrentItem(selectedIndex, false)
            binding.viewPagerFilter.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // getOrNull ignores positions beyond filterList's size instead of throwing.
                    filterList.getOrNull(position)?.let { showTheme(it) }
                }
            })
        }

        // Swallows clicks on the background.
        binding.root.setListener { }

        // The back-press callback registered in onCreate does the same thing.
        binding.btnClose.setListener {
            findNavController().popBackStack()
        }

        binding.btnPickPhoto.setListener {
            // Both photo buttons build the same dialog; they differ only in which verify call
            // follows.
            dialog = CreateFragmentContract.Builder(requireContext()).apply {
                setMessage(R.string.msg_copy)
                setCancelable(true)
                setPositiveButton(R.string.action_try)
                setFeatureName(ConfigData.IMAGE_FILTER)
            }.create()
            // Clears focus from the fragment's view before the permission flow starts.
            requireView().clearFocus()
            // The crop-image check takes the context and false, while the camera button's check
            // below takes only the nav controller.
            context?.let { dialog?.verifyPermissionCropImage(findNavController(), it, false) }
        }

        binding.btnCamera.setListener {
            dialog = CreateFragmentContract.Builder(requireContext()).apply {
                setMessage(R.string.msg_copy)
                setCancelable(true)
                setPositiveButton(R.string.action_try)
                setFeatureName(ConfigData.IMAGE_FILTER)
            }.create()
            requireView().clearFocus()
            dialog?.verifyPermissionFromCamera(findNavController())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing TYPE_VALUE becomes an empty string, which falls through to FEATURE like
            // any unknown value.
            previewType = when (it.getString("TYPE_VALUE") ?: "") {
                "ALL_FILTER" -> PreviewType.ALL_FILTER
                "FOR_YOU" -> PreviewType.FOR_YOU
                "FAVORITE" -> PreviewType.FAVORITE
                else -> PreviewType.FEATURE
            }
            // as? yields null when the extra is absent or not a ThemeData, instead of throwing.
            themeData = it.getSerializable("THEME_DATA") as? ThemeData
        }

        // The enter and return transitions are inflated from the same resource.
        sharedElementEnterTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.change_image_transform)
        sharedElementReturnTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.change_image_transform)

        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().popBackStack()
            }
        }
        // Tied to this fragment's lifecycle, so the callback is active only while the fragment is
        // at least started and is removed when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, callback)
    }

    /**
     * Called from the page-change callback. An empty color falls back to white, and a non-empty
     * string that parseColor cannot read throws IllegalArgumentException.
     */
    fun showTheme(data: ThemeData) {
        binding.tvNameFilter.text = data.name
        binding.tvNameFilter.backgroundTintList = ColorStateList.valueOf(Color.parseColor(data.color.ifEmpty {
                "#FFFFFF"
            }))
    }
}
