/*
 * Full-screen pager that previews filter themes of one preview type and lets the user favorite a
 * theme, open the camera with it or pick a photo for it. onCreate reads the type and a starting
 * theme from the arguments; setupViews starts a FilterTask on the view model's scope, feeds the
 * themes observed from the view model into CollectionAdapter and wires the buttons. The camera and
 * photo actions look the theme up by the pager's current item in themes, so that list must follow
 * the pager's page order. Favorite taps launch database coroutines and set favoriteChanged, which
 * closing checks to refresh adsHelper.
 */
package app.ui.filter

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
import androidx.lifecycle.viewModelScope
import androidx.transition.TransitionInflater
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.binding.PagerPanelBinding
import app.cache.NetworkCache
import app.collection.ui.asBlock
import app.filter.adapter.CollectionAdapter
import app.filter.adapter.FilterCoroutine
import app.task.FilterTask
import app.ui.PreviewType
import app.ui.base.BaseFragment
import app.util.AppHelpers
import camera.fragment.CameraFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase
import com.caltabex.welnodor.ui.main.MainActivity
import home.FavoritesListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.FragmentFactory

class PreviewFilterFragment : BaseFragment<PagerPanelBinding>() {
    private var themeAdapter: CollectionAdapter<ThemeData>? = null
    private var currentIndex = 0
    private var currentTheme: ThemeData? = null
    var adsHelper: FavoritesListener? = null
    /**
     * Stays FEATURE when there are no arguments or TYPE_VALUE is missing or unrecognized.
     */
    private var previewType: PreviewType = PreviewType.FEATURE
    /**
     * Set by any favorite toggle while this screen is open; on close it decides whether adsHelper
     * is refreshed.
     */
    private var favoriteChanged = false
    val themes: ArrayList<ThemeData> = ArrayList()
    /**
     * Created or fetched on first use, scoped to this fragment.
     */
    private val filterViewModel: FilterViewModel by viewModels()
    /**
     * Needs the view to exist when a photo arrives, since it reads binding!!; if the current index
     * is outside themes, getOrNull gives null and nothing is opened.
     */
    private val photoPicker = NetworkCache(
        fragment = this,
        onPhotoReady = { photo: PhotoData ->
            val theme = themes.getOrNull(binding!!.viewPager.currentItem)
            theme?.let {
                showFragmentSlideRight(
                    FragmentFactory.newInstance(photo, it),
                    CameraFragment::class.java.simpleName
                )
            }
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // A missing value becomes an empty string and falls to the else branch; matching is
            // case-sensitive, so "FAVORITE" maps to FAVORITE but "favorite" maps to FEATURE.
            val type = it.getString("TYPE_VALUE") ?: ""
            previewType = when (type) {
                "ALL_FILTER" -> PreviewType.ALL_FILTER
                "FAVORITE"   -> PreviewType.FAVORITE
                "FOR_YOU"    -> PreviewType.FOR_YOU
                else         -> PreviewType.FEATURE
            }
            // as? leaves currentTheme null, instead of throwing, when the argument is missing or
            // not a ThemeData.
            currentTheme = it.getSerializable("THEME_DATA") as? ThemeData
        }

        sharedElementEnterTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.change_image_transform)
        sharedElementReturnTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.change_image_transform)

        // Back closes the preview, as its close button does.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (favoriteChanged) adsHelper?.onFavoritesChanged()
                parentFragmentManager.popBackStack()
            }
        })
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): PagerPanelBinding {
        val view = inflater.inflate(
            R.layout.fragment_preview_filter,
            container,
            false
        )
        // Id of the first required child that is missing, reported in the error below
        var missingId = R.id.btn_camera
        // Each lookup runs only if the previous one succeeded, so missingId always names the first
        // absent view; frame_photo, both guidelines and layout_pick_photo are only checked for
        // presence and are not stored in the binding.
        val btnCamera: ImageView? = ViewBindings.findChildViewById(view, R.id.btn_camera)
        if (btnCamera != null) {
            missingId = R.id.btn_close
            val btnClose: FrameLayout? = ViewBindings.findChildViewById(view, R.id.btn_close)
            if (btnClose != null) {
                missingId = R.id.btn_pick_photo
                val btnPickPhoto: AppCompatButton? = ViewBindings.findChildViewById(view, R.id.btn_pick_photo)
                if (btnPickPhoto != null) {
                    missingId = R.id.frame_photo
                    if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.frame_photo) != null) {
                        missingId = R.id.guideline11
                        if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline11) != null) {
                            missingId = R.id.guideline12
                            if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline12) != null) {
                                missingId = R.id.layout_pick_photo
                                if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_pick_photo) != null) {
                                    missingId = R.id.tv_name_filter
                                    val tvNameFilter: TextView? = ViewBindings.findChildViewById(view, R.id.tv_name_filter)
                                    if (tvNameFilter != null) {
                                        missingId = R.id.view_pager_filter
                                        val viewPagerFilter: ViewPager2? = ViewBindings.findChildViewById(view, R.id.view_pager_filter)
                                        if (viewPagerFilter != null) {
                                            // The inflated root is cast to ConstraintLayout, so
                                            // the layout's top-level view must be one.
                                            return PagerPanelBinding(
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
        // Example: if every view but tv_name_filter is found, the nested checks stop with
        // missingId set to tv_name_filter and the message carries its full resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        postponeEnterTransition()
        // Load the themes for the selected preview type
        val filterViewModel = filterViewModel
        val type = previewType
        val context = requireContext()
        val database = WelnoDorDatabase.getInstance(context)
        // Loading runs on the view model's scope, so it outlives a view recreation, and its
        // results reach this screen only through getThemes() observed below.
        filterViewModel.viewModelScope.launch(
            Dispatchers.IO,
            block = FilterTask(database, type, filterViewModel, context, null, 1)
        )
        themeAdapter = CollectionAdapter(3, this.themes)
        binding!!.viewPager.apply {
            adapter = this@PreviewFilterFragment.themeAdapter
            // Keeps one page on each side of the current one laid out, so neighbouring themes are
            // ready when swiping.
            offscreenPageLimit = 1
        }

        // Runs on the view model's scope too, so the database write continues even if this view is
        // destroyed; the theme's isFavorite value chooses which coroutine is launched.
        themeAdapter?.listener = { value ->
            val theme = value as ThemeData
            favoriteChanged = true
            // Toggle the favorite state of the theme in the database
            if (theme.isFavorite) {
                val favoriteViewModel = filterViewModel
                val favoriteDatabase = WelnoDorDatabase.getInstance(requireContext())
                favoriteDatabase.openHelper.writableDatabase
                favoriteViewModel.viewModelScope.launch(
                    Dispatchers.IO,
                    block = asBlock(FilterCoroutine(theme, favoriteDatabase, favoriteViewModel, null, 3))
                )
            } else {
                val favoriteViewModel = filterViewModel
                val favoriteDatabase = WelnoDorDatabase.getInstance(requireContext())
                favoriteViewModel.viewModelScope.launch(Dispatchers.IO) {
                    favoriteViewModel.removeFavorite(favoriteDatabase, theme)
                }
            }
        }

        // Each emission fully replaces the contents of themes, the list the adapter and the photo
        // and camera actions share, so a repeated emission adds no duplicates; the observer is
        // tied to the view's lifecycle.
        filterViewModel.getThemes().observe(viewLifecycleOwner) { loaded: ArrayList<ThemeData> ->
            themes.clear()
            themes.addAll(loaded)
            themeAdapter?.notifyDataSetChanged()
            // The pager opens on the starting theme, matched by name and folder, or on the first.
            currentIndex = maxOf(0, themes.indexOfFirst { it.name == currentTheme?.name && it.folder == currentTheme?.folder })
            binding!!.viewPager.setCurrentItem(currentIndex, false)
        }

        // The Boolean itself is ignored: every change, true or false, refreshes adManager on the
        // host when it is a MainActivity.
        filterViewModel.isLoading().observe(viewLifecycleOwner) { isLoading: Boolean ->
            val mainActivity = activity as? MainActivity ?: return@observe
            (mainActivity.adManager as? FavoritesListener)?.onFavoritesChanged()
        }

        // Posted so the index is applied after the pager is laid out; the early return covers a
        // view destroyed before the post runs, which would otherwise hit binding!!, and false
        // jumps to the page without a scroll animation.
        binding!!.viewPager.post {
            if (isBindingReleased()) return@post
            binding!!.viewPager.setCurrentItem(currentIndex, false)
        }
        binding!!.apply {
            // Swallows taps so they do not reach the screen underneath.
            AppHelpers.setClickAction(root, {})
            AppHelpers.setClickAction(this.frameLayout, {
                if (favoriteChanged) adsHelper?.onFavoritesChanged()
                parentFragmentManager.popBackStack()
            })
            AppHelpers.setClickAction(this.button, {
                photoPicker.showDialog()
            })
            AppHelpers.setClickAction(this.imageView, {

                // Looked up by the pager's current position; getOrNull returns null for an empty
                // or shorter list, in which case the tap does nothing.
                val currentTheme = this@PreviewFilterFragment.themes.getOrNull(binding!!.viewPager.currentItem)

                if (currentTheme != null) {
                    val cameraFragment = CameraFragment()
                    // The theme travels as a Serializable under THEME_DATA, the same key onCreate
                    // reads here, so ThemeData must stay Serializable.
                    cameraFragment.arguments = Bundle().apply {
                        putSerializable("THEME_DATA", currentTheme)
                    }
                    showFragmentWithTag(cameraFragment,CameraFragment::class.java.simpleName)
                }
            })
        }
    }

    /**
     * Shows the theme's name and tints the label with its color string, e.g. "#FF0000" gives red;
     * an empty color falls back to white, while a non-empty string Color.parseColor cannot read
     * throws IllegalArgumentException, and binding!! requires the view to exist.
     */
    fun showTheme(theme: ThemeData) {
        theme.let {
            binding!!.apply {
                textView.text = it.name
                textView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(theme.color.ifEmpty { "#FFFFFF" }
                )
                ))
            }
        }
    }

}
