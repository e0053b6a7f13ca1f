/*
 * Drives the screen that shows a filtered image: it reads the gallery item and theme from its
 * arguments, binds the layout, then wires the ratio and adjustment lists, a mode popup, the click
 * handlers and the ViewModel observers. Display state lives in two fields: mode, which is single
 * result or before/after, and panelMode, which says which image, if any, is zoomed. refreshModeUi
 * and updateViewVisibility must be rerun after either field changes. Ratio choices are loaded into
 * ratioList by loadRatios and then applied by applyRatio. Adjustment values become a rule string
 * for the ViewModel, and saving composes an output bitmap before passing it to the ViewModel.
 */
package app.filter.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.Bundle
import android.util.SizeF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TableRow
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.doOnLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.transition.TransitionInflater
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.AdjustData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.RatioData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.custom.CustomRoundImage
import com.caltabex.welnodor.ui.custom.ImageResultView
import com.caltabex.welnodor.ui.custom.RotateBar

import app.snap.CenterItemDecoration
import app.snap.CenterSnapHelper
import app.ui.WatermarkOptions
import app.ui.WatermarkOriginKt
import app.util.AppHelpers
import app.util.getRatioList
import app.util.getThemeList
import ui.touch.ResultTouchListener
import app.collection.ui.GalleryFragment
import app.collection.ui.SwitchFunction2
import app.dispatch3.DispatchRunnable
import app.ui.base.BaseFragment
import app.binding.ResultScreenBinding

/**
 * Screen state is kept in plain mutable fields that are shared with the handler objects given this
 * in setupViews. The binding is valid only from inflateBinding until its release, which applyRatio
 * checks before it touches any view.
 */
class ResultFragment : BaseFragment<ResultScreenBinding>() {
    /**
     * Set from the GALLERY_DATA argument; it is null when the argument is absent or of another
     * type, because the cast is a safe cast. It is passed to every loadFilter call and is used to
     * pick a default theme.
     */
    var galleryData: GalleryData? = null
    /**
     * Set from THEME_DATA. When it is null, setupViews falls back to the theme that matches
     * galleryData.idFilter, and then to "default".
     */
    var themeData: ThemeData? = null
    var ratioAdapter: FilterListAdapter? = null
    /**
     * Raised by saveResult just before the save request is sent.
     */
    var saving = false
    var galleryFragment: GalleryFragment? = null
    /**
     * The image's own size. loadRatios copies it into the first entry of ratioList, and while both
     * values are 0 that entry counts as horizontal.
     */
    var ratioWidth: Int = 0
    var ratioHeight: Int = 0
    /**
     * Index into ratioList, read by loadRatios and refreshModeUi. It must stay below the list size
     * for the current mode (eight in before/after mode), or indexing throws.
     */
    var selectedRatioIndex = 0
    var adjustAdapter: FilterListAdapter? = null
    var selectedAdjustIndex = 0
    var lastSnapPosition = 0
    var collectionCallback: ((Any?) -> Unit)? = null
    /**
     * Set by applyAdjustment at the same moment canSave is cleared, before the adjusted image is
     * requested.
     */
    var adjustApplied = false
    /** Raised by a slider change that comes while a render runs; the render's end applies it. */
    var hasPendingAdjust = false
    var canSave = false
    /**
     * RESULT shows one image. BEFORE_AFTER also shows layoutImageOriginal, swaps in the comparison
     * ratio set, hides btnCompare and makes buildWatermarkedBitmap combine both images.
     */
    var mode = ImageComparisonMode.RESULT
    /**
     * updateViewVisibility switches on this field's ordinal, so the declaration order of
     * PanelMode's constants is part of the behaviour.
     */
    var panelMode = PanelMode.NONE

    /**
     * ratioAdapter holds this same list, so it is always cleared and refilled in place, never
     * replaced.
     */
    val ratioList = ArrayList<RatioData>()

    /**
     * Scoped to this fragment through viewModels(), so it outlives the fragment's view and
     * survives configuration changes.
     */
    val viewModel2: ResultViewModel by viewModels()

    /**
     * Used as imgResult's transition name, so the shared-element transition can pair imgResult
     * with the matching view on the previous screen. It is empty when the argument is missing.
     */
    var shareName: String = ""
    /**
     * Shared with adjustAdapter. applyAdjustment reads indices 0 to 8 as brightness, exposure,
     * contrast, saturation, shadow, highlight, sharpen, temperature and tint, so the list needs at
     * least nine entries in that order.
     */
    val adjustList = ArrayList<AdjustData>()

    /**
     * setupViews replaces this instance before attaching it, so listeners have to be set on the
     * new instance.
     */
    var snapHelper = CenterSnapHelper()
    var touchState = ResultStatus.NONE
    var canSwipe: Boolean = true
    var isFirstLoad: Boolean = true

    // Asks for the storage permission that saving needs below API 29; a grant saves.
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (granted) saveResult() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { // get data from Bundle
            args ->
            galleryData = args.getSerializable("GALLERY_DATA") as? GalleryData
            themeData = args.getSerializable("THEME_DATA") as? ThemeData
            args.getBoolean("IS_FROM_GALLERY")
            // Falls back to an empty string, so the transition name set in setupViews is never
            // null.
            shareName = args.getString("SHARE_NAME") ?: ""
            args.getString("COLLECTION_ID")
        }
        sharedElementEnterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.change_image_transform)

        sharedElementReturnTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.change_image_transform)

        // Back closes the screen as btnClose does.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    FilterFragmentAction(this@ResultFragment, 10).invoke()
                }
            },
        )
    }

    /**
     * Turns the nine adjustment values into one rule string and asks the ViewModel to apply it to
     * the default bitmap; nothing is returned here.
     */
    fun applyAdjustment() {
        val brightness = adjustList[0].value
        val exposure = adjustList[1].value
        val contrast = adjustList[2].value
        val saturation = adjustList[3].value
        val shadow = adjustList[4].value
        val highlight = adjustList[5].value
        val sharpen = adjustList[6].value
        val temperature = adjustList[7].value
        val tint = adjustList[8].value

        // contrast above the neutral value is stretched further
        val contrastBase = (contrast + 200) / 200f
        // Example: contrast 100 gives a base of 1.5, which is above 1, so the value becomes 1.5 +
        // 0.5 = 2.0. Contrast -100 gives 0.5, left unchanged, and contrast 0 gives exactly 1.0, so
        // only positive contrast is stretched.
        val contrastValue = if (contrastBase > 1.0f) contrastBase + contrast / 200f else contrastBase
        // Saturation and tint are centred on 1: -100 gives 0, 0 gives 1 and 50 gives 1.5.
        val saturationValue = (saturation + 100) / 100f
        val shadowValue = shadow.toFloat()
        val highlightValue = highlight.toFloat()
        // Brightness 20 gives 0.2, sharpen 5 gives 0.5 and temperature 250 gives 0.5; shadow and
        // highlight pass through unscaled.
        val brightnessValue = brightness / 100f
        val sharpenValue = sharpen.toFloat() / 10
        val temperatureValue = temperature.toFloat() / 500
        val tintValue = (tint + 100) / 100f

        // The directives are space separated and always in this order. Exposure is divided by 50,
        // so 25 becomes 0.5, and shadowhighlight and whitebalance each take two numbers.
        val ruleString =
            "@adjust exposure " + exposure.toFloat() / 50 +
                " @adjust contrast " + contrastValue +
                " @adjust saturation " + saturationValue +
                " @adjust shadowhighlight " + shadowValue + " " + highlightValue +
                " @adjust brightness " + brightnessValue +
                " @adjust sharpen " + sharpenValue +
                " @adjust whitebalance " + temperatureValue + " " + tintValue

        // The input is the default bitmap, not the one on screen, so each call starts from the
        // unadjusted image instead of stacking on an earlier adjustment.
        val imageBitmapDefault = binding!!.imgResult.getImageBitmapDefault()
        adjustApplied = true
        // Both flags are set before the request is sent, so they are already in place whatever the
        // ViewModel does next.
        canSave = false
        viewModel2.applyAdjust(imageBitmapDefault, ruleString)
    }

    fun loadThemeThumb() {
        // Without a theme nothing is loaded; this check also guards the !! below.
        themeData ?: return
        Glide
            .with(this)
            .load(themeData!!.thumb)
            .into(binding!!.btnAdvance)
    }

    /**
     * Inflates fragment_result without attaching it and collects every required child. A missing
     * required id throws NullPointerException with that resource's name, so the layout and this
     * list must change together.
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ResultScreenBinding {
        val view = inflater.inflate(R.layout.fragment_result, container, false)

        // Returns Nothing, so it can sit on the right of ?: and each found view keeps a non-null
        // type.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val btnAdjust = ViewBindings.findChildViewById<ImageView>(view, R.id.btn_adjust) ?: missingView(R.id.btn_adjust)
        val btnAdvance = ViewBindings.findChildViewById<CustomRoundImage>(view, R.id.btn_advance) ?: missingView(R.id.btn_advance)
        val btnChangeMode = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_change_mode) ?: missingView(R.id.btn_change_mode)
        val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_close) ?: missingView(R.id.btn_close)
        val btnCloseAdjust = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_close_adjust) ?: missingView(R.id.btn_close_adjust)
        val btnCloseRatio = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_close_ratio) ?: missingView(R.id.btn_close_ratio)
        val btnCollection = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_collection) ?: missingView(R.id.btn_collection)
        val btnCompare = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_compare) ?: missingView(R.id.btn_compare)
        val btnDoneAdjust = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_done_adjust) ?: missingView(R.id.btn_done_adjust)
        val btnDoneRatio = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_done_ratio) ?: missingView(R.id.btn_done_ratio)
        val btnRatio = ViewBindings.findChildViewById<ImageView>(view, R.id.btn_ratio) ?: missingView(R.id.btn_ratio)
        val btnReport = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_report) ?: missingView(R.id.btn_report)
        val btnSave = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_save) ?: missingView(R.id.btn_save)
        val btnZoomOriginal = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_zoom_original) ?: missingView(R.id.btn_zoom_original)
        val btnZoomResult = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_zoom_result) ?: missingView(R.id.btn_zoom_result)
        val cardResult = ViewBindings.findChildViewById<CardView>(view, R.id.card_result) ?: missingView(R.id.card_result)
        // The two guidelines are looked up without a null check and are not kept, so inflation
        // does not fail if they are absent.
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline33)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline34)
        val imgCheckOrigin = ViewBindings.findChildViewById<ImageView>(view, R.id.img_check_origin) ?: missingView(R.id.img_check_origin)
        val imgCheckResult = ViewBindings.findChildViewById<ImageView>(view, R.id.img_check_result) ?: missingView(R.id.img_check_result)
        val imgOriginal = ViewBindings.findChildViewById<ImageResultView>(view, R.id.img_original) ?: missingView(R.id.img_original)
        val imgResult = ViewBindings.findChildViewById<ImageResultView>(view, R.id.img_result) ?: missingView(R.id.img_result)
        val imgZoomOrigin = ViewBindings.findChildViewById<ImageView>(view, R.id.img_zoom_origin) ?: missingView(R.id.img_zoom_origin)
        val imgZoomResult = ViewBindings.findChildViewById<ImageView>(view, R.id.img_zoom_result) ?: missingView(R.id.img_zoom_result)
        // layout_action is only required to exist; it is not passed to the binding.
        ViewBindings.findChildViewById<TableRow>(view, R.id.layout_action) ?: missingView(R.id.layout_action)
        val layoutAdjust = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_adjust) ?: missingView(R.id.layout_adjust)
        val layoutBottom = ViewBindings.findChildViewById<TableRow>(view, R.id.layout_bottom) ?: missingView(R.id.layout_bottom)
        val layoutImageOriginal =
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_image_original) ?: missingView(R.id.layout_image_original)
        val layoutImageResult =
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_image_result) ?: missingView(R.id.layout_image_result)
        val layoutRatio = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_ratio) ?: missingView(R.id.layout_ratio)
        val layoutResult = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_result) ?: missingView(R.id.layout_result)
        val layoutToolbar = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_toolbar) ?: missingView(R.id.layout_toolbar)
        val linearResult = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linear_result) ?: missingView(R.id.linear_result)
        val overlayOriginal = ViewBindings.findChildViewById<View>(view, R.id.overlay_original) ?: missingView(R.id.overlay_original)
        val overlayResult = ViewBindings.findChildViewById<View>(view, R.id.overlay_result) ?: missingView(R.id.overlay_result)
        val rotateBar = ViewBindings.findChildViewById<RotateBar>(view, R.id.rotate_bar) ?: missingView(R.id.rotate_bar)
        val rycAdjust = ViewBindings.findChildViewById<RecyclerView>(view, R.id.ryc_adjust) ?: missingView(R.id.ryc_adjust)
        val rycRatio = ViewBindings.findChildViewById<RecyclerView>(view, R.id.ryc_ratio) ?: missingView(R.id.ryc_ratio)
        // tv_adjust, tv_collection, tv_save and watermark are likewise checked only for presence
        // and are not stored.
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_adjust) ?: missingView(R.id.tv_adjust)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_collection) ?: missingView(R.id.tv_collection)
        val tvContentZoomOriginal =
            ViewBindings.findChildViewById<TextView>(view, R.id.tv_content_zoom_original) ?: missingView(R.id.tv_content_zoom_original)
        val tvContentZoomResult =
            ViewBindings.findChildViewById<TextView>(view, R.id.tv_content_zoom_result) ?: missingView(R.id.tv_content_zoom_result)
        val tvNameAdjust = ViewBindings.findChildViewById<TextView>(view, R.id.tv_name_adjust) ?: missingView(R.id.tv_name_adjust)
        val tvNameMode = ViewBindings.findChildViewById<TextView>(view, R.id.tv_name_mode) ?: missingView(R.id.tv_name_mode)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_save) ?: missingView(R.id.tv_save)
        val viewDisable = ViewBindings.findChildViewById<View>(view, R.id.view_disable) ?: missingView(R.id.view_disable)
        ViewBindings.findChildViewById<TextView>(view, R.id.watermark) ?: missingView(R.id.watermark)

        // The arguments are positional, so their order must match ResultScreenBinding's
        // constructor exactly. The root must be a ConstraintLayout, or the cast throws.
        return ResultScreenBinding(
            view as ConstraintLayout,
            btnAdjust,
            btnAdvance,
            btnChangeMode,
            btnClose,
            btnCloseAdjust,
            btnCloseRatio,
            btnCollection,
            btnCompare,
            btnDoneAdjust,
            btnDoneRatio,
            btnRatio,
            btnReport,
            btnSave,
            btnZoomOriginal,
            btnZoomResult,
            cardResult,
            imgCheckOrigin,
            imgCheckResult,
            imgOriginal,
            imgResult,
            imgZoomOrigin,
            imgZoomResult,
            layoutAdjust,
            layoutBottom,
            layoutImageOriginal,
            layoutImageResult,
            layoutRatio,
            layoutResult,
            layoutToolbar,
            linearResult,
            overlayOriginal,
            overlayResult,
            rotateBar,
            rycAdjust,
            rycRatio,
            tvContentZoomOriginal,
            tvContentZoomResult,
            tvNameAdjust,
            tvNameMode,
            viewDisable,
        )
    }

    /**
     * Order matters here. refreshModeUi and updateViewVisibility read the adapters and views built
     * before them, and themeData must be resolved before loadThemeThumb runs.
     */
    override fun setupViews() {
        postponeEnterTransition()

        binding!!.imgResult.transitionName = shareName

        // This is a first fill of ratioList; refreshModeUi later clears and refills it for the
        // current mode. first() throws if getRatioList returns an empty list.
        ratioList.clear()
        ratioList.addAll(getRatioList(context))
        ratioList.first().isSelected = true
        ratioAdapter =
            FilterListAdapter(0, ratioList).also {
                it.listener = SwitchFunction2(this, 3)
            }

        val linearLayoutManager1 =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        binding!!.rycRatio.adapter = ratioAdapter
        binding!!.rycRatio.layoutManager = linearLayoutManager1

        val centerItemDecoration =
            CenterItemDecoration().apply {
                // Both edge widths are -1. The decoration is added only to rycAdjust, not to
                // rycRatio.
                firstItemWidth = -1
                lastItemWidth = -1
            }

        adjustAdapter =
            FilterListAdapter(1, adjustList).also { it.notifyItemChanged(0) }
        val linearLayoutManager =
            object : LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false) {}

        // The new snap helper is attached to rycAdjust only after its adapter and layout manager
        // are set. Snap changes and item taps go to ResultHandler instances built with different
        // numbers.
        snapHelper = CenterSnapHelper()
        snapHelper.snapListener = ResultHandler(this, 0)
        adjustAdapter?.listener = ResultHandler(this, 1)

        binding!!.rycAdjust.adapter = adjustAdapter
        binding!!.rycAdjust.layoutManager = linearLayoutManager
        binding!!.rycAdjust.addItemDecoration(centerItemDecoration)
        snapHelper.attachToRecyclerView(binding!!.rycAdjust)

        // visibleItemCount is a local captured by both listeners. The draw listener stays
        // registered but acts only on the first draw, and doOnLayout records the count again after
        // layout.
        var visibleItemCount = 0
        var isFirstDraw = true

        binding!!.rycAdjust.viewTreeObserver?.addOnDrawListener(
            ViewTreeObserver.OnDrawListener {
                if (!isFirstDraw) {
                    return@OnDrawListener
                }
                isFirstDraw = false
                visibleItemCount = binding!!.rycAdjust.layoutManager?.childCount ?: 0
            },
        )
        binding!!.rycAdjust.doOnLayout {
            visibleItemCount = binding!!.rycAdjust.layoutManager?.childCount ?: 0
        }

        binding!!.rycAdjust.itemAnimator?.apply {
            if (this is SimpleItemAnimator) {
                supportsChangeAnimations = false
            }
        }

        binding!!.rotateBar.setOnRotateListener(ResultHandler(this, 2))
        // The observers are tied to viewLifecycleOwner, so they stop receiving updates once the
        // view is destroyed. loadFilter starts after filterResult is observed but before the other
        // observers are added.
        viewModel2.filterResult.observe(
            viewLifecycleOwner,
            Observer { ResultHandler(this, 3)(it) },
        )
        viewModel2.saveImage(requireContext(), galleryData)
        viewModel2.successImages.observe(viewLifecycleOwner, Observer { ResultHandler(this, 4)(it) })
        viewModel2.imageState.observe(viewLifecycleOwner, Observer { ResultHandler(this, 5)(it) })
        // inflate popup view
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.popup_result_mode, null, false)
        val btnBeforeAfter =
            ViewBindings.findChildViewById<TextView>(popupView, R.id.btn_before_after)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + popupView.resources.getResourceName(R.id.btn_before_after),
                )
        val btnResult =
            ViewBindings.findChildViewById<TextView>(popupView, R.id.btn_result)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + popupView.resources.getResourceName(R.id.btn_result),
                )
        val btnVideo =
            ViewBindings.findChildViewById<TextView>(popupView, R.id.btn_video)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + popupView.resources.getResourceName(R.id.btn_video),
                )
        val popupRoot = popupView as ConstraintLayout

        // The last argument makes the window focusable, so it takes focus while shown. Its width
        // follows the parent, and its height wraps the content.
        val popupWindow =
            PopupWindow(
                popupRoot,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true,
            )

        // A tap on the popup's own background goes to DismissClickListener, which is given this
        // window.
        popupRoot.setOnClickListener { popupWindow.dismiss() }
        // Measured with UNSPECIFIED specs, so the popup's natural size is known before it is first
        // shown.
        popupRoot.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        // The three mode choices share one action type and are told apart by 0, 1 and 2.
        // btnChangeMode uses a different constructor of the same type that takes the window first.
        AppHelpers.setClickAction(btnResult, PopupDismissAction(this, popupWindow, 0))
        AppHelpers.setClickAction(btnVideo, PopupDismissAction(this, popupWindow, 1))
        AppHelpers.setClickAction(btnBeforeAfter, PopupDismissAction(this, popupWindow, 2))
        AppHelpers.setClickAction(binding!!.btnChangeMode, PopupDismissAction(popupWindow, this))

        // Run once here so the toolbar, mode label, ratio list and zoom panels match the starting
        // mode and panelMode.
        refreshModeUi()
        updateViewVisibility()

        // --- set default theme if theme == null ---
        if (context != null) {
            // Example: with no THEME_DATA and galleryData.idFilter "x", the theme whose theme
            // field is "x" is used. If none matches, the "default" theme is used. If that is
            // missing too, themeData stays null and no thumbnail loads.
            if (themeData == null) {
                val data = galleryData
                if (data != null) {
                    themeData =
                        getThemeList(requireContext()).find { it.theme == data.idFilter }
                            ?: getThemeList(requireContext()).find { it.theme == "default" }
                }
            }

            loadThemeThumb()
        }

        binding!!.apply {
            AppHelpers.setClickAction(viewDisable, {})
            AppHelpers.setClickAction(root, {})
            // Each button gets a FilterFragmentAction numbered 0 to 12, so the number, not the
            // button, decides the behaviour. btnCompare alone gets raw touch events through a
            // touch listener instead of clicks.
            AppHelpers.setClickAction(btnClose, FilterFragmentAction(this@ResultFragment, 10))
            AppHelpers.setClickAction(btnReport, FilterFragmentAction(this@ResultFragment, 11))
            AppHelpers.setClickAction(btnSave, FilterFragmentAction(this@ResultFragment, 12))
            AppHelpers.setClickAction(btnCollection, FilterFragmentAction(this@ResultFragment, 1))
            AppHelpers.setClickAction(btnZoomOriginal, FilterFragmentAction(this@ResultFragment, 2))
            AppHelpers.setClickAction(btnZoomResult, FilterFragmentAction(this@ResultFragment, 3))
            btnCompare.setOnTouchListener(ResultTouchListener(this@ResultFragment, 1))
            AppHelpers.setClickAction(layoutRatio, {})
            AppHelpers.setClickAction(layoutAdjust, {})
            AppHelpers.setClickAction(btnRatio, FilterFragmentAction(this@ResultFragment, 0))
            AppHelpers.setClickAction(btnCloseRatio, FilterFragmentAction(this@ResultFragment, 4))
            AppHelpers.setClickAction(btnDoneRatio, FilterFragmentAction(this@ResultFragment, 5))
            AppHelpers.setClickAction(btnAdjust, FilterFragmentAction(this@ResultFragment, 6))
            AppHelpers.setClickAction(btnAdvance, FilterFragmentAction(this@ResultFragment, 7))
            AppHelpers.setClickAction(btnCloseAdjust, FilterFragmentAction(this@ResultFragment, 8))
            AppHelpers.setClickAction(btnDoneAdjust, FilterFragmentAction(this@ResultFragment, 9))
        }
        // Registered last, after every click handler is in place.
        viewModel2.isCanSave.observe(viewLifecycleOwner, Observer { ResultHandler(this, 9)(it) })
        viewModel2.isSuccess.observe(viewLifecycleOwner, Observer { ResultHandler(this, 10)(it) })
    }

    /**
     * btnCompare is shown only outside BEFORE_AFTER mode and only while no image is zoomed. For
     * example, RESULT with panelMode NONE shows it, while RESULT with a zoom open hides it.
     */
    fun updateToolbarVisibility() {
        binding!!.btnCompare.visibility =
            if (mode != ImageComparisonMode.BEFORE_AFTER &&
                panelMode == PanelMode.NONE
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Updates the toolbar first, then sets the zoom views by panelMode's ordinal. Ordinal 0, and
     * any value other than 1 or 2, falls into the reset branch.
     */
    fun updateViewVisibility() {
        updateToolbarVisibility()
        when (panelMode.ordinal) {
            // Ordinal 1 zooms the original: only that image has zoom mode on, overlayResult covers
            // the result and viewDisable is shown. This branch touches only some views and leaves
            // the rest as the reset branch set them.
            1 -> {
                binding!!.imgCheckOrigin.isVisible = true
                binding!!.imgZoomOrigin.isVisible = false
                binding!!.tvContentZoomOriginal.isVisible = true
                binding!!.btnZoomResult.isVisible = false

                binding!!.overlayResult.isVisible = true
                binding!!.imgOriginal.setZoomMode(true)
                binding!!.imgResult.setZoomMode(false)
                binding!!.viewDisable.isVisible = true
            }

            // Ordinal 2 mirrors the previous branch for the result image, with overlayOriginal
            // covering the original instead.
            2 -> {
                binding!!.imgCheckResult.isVisible = true
                binding!!.imgZoomResult.isVisible = false
                binding!!.tvContentZoomResult.isVisible = true
                binding!!.btnZoomOriginal.isVisible = false

                binding!!.overlayOriginal.isVisible = true
                binding!!.imgOriginal.setZoomMode(false)
                binding!!.imgResult.setZoomMode(true)
                binding!!.viewDisable.isVisible = true
            }

            else -> {
                // Reset branch: brings back both zoom buttons and icons, hides the check marks,
                // labels and overlays, and turns zoom mode off on both images.
                binding!!.btnZoomOriginal.isVisible = true
                binding!!.imgCheckOrigin.isVisible = false
                binding!!.imgZoomOrigin.isVisible = true
                binding!!.tvContentZoomOriginal.isVisible = false

                binding!!.overlayOriginal.isVisible = false
                binding!!.btnZoomResult.isVisible = true
                binding!!.imgCheckResult.isVisible = false
                binding!!.imgZoomResult.isVisible = true
                binding!!.tvContentZoomResult.isVisible = false

                binding!!.overlayResult.isVisible = false
                binding!!.imgOriginal.setZoomMode(false)
                binding!!.imgResult.setZoomMode(false)
                binding!!.viewDisable.isVisible = false
            }
        }
    }

    /**
     * Keeps the toolbar, ratio set, label, original pane and applied ratio consistent with mode;
     * call it after mode changes.
     */
    fun refreshModeUi() {
        updateToolbarVisibility()
        loadRatios()
        binding!!.tvNameMode.text =
            if (mode ==
                ImageComparisonMode.BEFORE_AFTER
            ) {
                // Uses mode.title when the fragment has no context.
                context?.getString(R.string.txt_before_after) ?: mode.title
            } else {
                context?.getString(R.string.txt_result) ?: mode.title
            }
        binding!!.layoutImageOriginal.isVisible = mode == ImageComparisonMode.BEFORE_AFTER

        // Throws if selectedRatioIndex is past the end of the refilled list.
        val ratio = ratioList[selectedRatioIndex]
        applyRatio(ratio)
    }

    /**
     * Refills ratioList in place for the current mode and notifies ratioAdapter. The before/after
     * set has eight fixed entries; the other set comes from getRatioList.
     */
    fun loadRatios() {
        ratioList.clear()
        val rawRatioList =
            if (mode ==
                ImageComparisonMode.BEFORE_AFTER
            ) {
                arrayListOf(
                    RatioData(
                        context?.getString(R.string.txt_original) ?: "Original",
                        R.drawable.ic_ratio_compare_original,
                        isCompareMode = true,
                    ),
                    RatioData(
                        context?.getString(R.string.txt_square) ?: "Square",
                        R.drawable.ic_ratio_compare_square,
                        1,
                        1,
                        isCompareMode = true,
                        isVertical = false,
                    ),
                    RatioData("2:3", R.drawable.ic_ratio_compare_2_3, 2, 3, isCompareMode = true, isVertical = true),
                    RatioData("3:2", R.drawable.ic_ratio_compare_3_2, 3, 2, isCompareMode = true, isVertical = false),
                    RatioData("4:5", R.drawable.ic_ratio_compare_4_5, 4, 5, isCompareMode = true, isVertical = true),
                    RatioData("5:4", R.drawable.ic_ratio_compare_5_4, 5, 4, isCompareMode = true, isVertical = false),
                    RatioData("9:16", R.drawable.ic_ratio_compare_9_16, 9, 16, isCompareMode = true, isVertical = true),
                    RatioData("16:9", R.drawable.ic_ratio_compare_16_9, 16, 9, isCompareMode = true, isVertical = false),
                )
            } else {
                getRatioList(context)
            }
        ratioList.addAll(rawRatioList)

        // first ratio takes the image's own size
        ratioList.first().apply {
            this.ratioWidth = this@ResultFragment.ratioWidth
            this.ratioHeight = this@ResultFragment.ratioHeight
            // Example: a 720 by 1280 image makes this entry vertical, while 1280 by 720, or both
            // values 0, makes it horizontal.
            this.isVertical = this.ratioWidth < this.ratioHeight
        }
        // Only the entry at selectedRatioIndex is marked here; every other entry keeps the
        // isSelected value it was built with.
        ratioList[selectedRatioIndex].isSelected = true
        ratioAdapter?.notifyDataSetChanged()
    }

    /**
     * Sets linearResult's orientation at once, so a vertical ratio stacks its children. The rest
     * is posted to layoutResult's queue, so it runs later on the UI thread instead of inline.
     */
    fun applyRatio(ratio: RatioData) {
        if (isBindingReleased()) return // binding already released
        val newOrientation =
            if (ratio.isVertical) {
                LinearLayout.VERTICAL
            } else {
                LinearLayout.HORIZONTAL
            }
        binding!!.linearResult.orientation = newOrientation

        binding!!.layoutResult.post(DispatchRunnable(11, this, ratio))
    }

    /**
     * Returns null when imgResult has no bitmap. In RESULT mode it works on a mutable copy of the
     * shown bitmap. Otherwise it builds a new bitmap holding the original and the result, either
     * stacked or side by side.
     */
    fun buildWatermarkedBitmap(): Bitmap? {
        // IS_WATERMARK comes from the activity's private preferences; it is false when the key is
        // unset or there is no activity.
        val shouldWatermark =
            activity
                ?.getPreferences(Context.MODE_PRIVATE)
                ?.getBoolean("IS_WATERMARK", false) ?: false
        val color = ContextCompat.getColor(requireContext(), R.color.gray_50)
        val typeface = ResourcesCompat.getFont(requireContext(), R.font.outfit_semi_bold)
        val options = WatermarkOptions(typeface, color, shouldWatermark)

        val bitmap = binding!!.imgResult.getImageBitmap()

        return if (mode == ImageComparisonMode.RESULT) {
            bitmap?.let { bmpOrig ->
                val bmp = bmpOrig.copy(Bitmap.Config.ARGB_8888, true)
                // init canvas & paint
                val canvas = Canvas(bmp)

                val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
                val paintBG = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply { this.color = options.backgroundColor }
                // Ordinals 0 and 2 align left, and 1 and 3 align right; any other position throws.
                paint.textAlign =
                    when (options.corner.ordinal) {
                        0 -> Paint.Align.LEFT
                        1 -> Paint.Align.RIGHT
                        2 -> Paint.Align.LEFT
                        3 -> Paint.Align.RIGHT
                        else -> throw NoWhenBranchMatchedException()
                    }
                // Text size and margin scale with the bitmap width. For example, a 1000 px wide
                // bitmap with a size factor of 0.05 gets 50 px text.
                paint.textSize = bmp.width * options.textSizeToWidthRatio
                paint.color = options.textColor
                options.typeface?.let { paint.typeface = it }
                val margin = (bmp.width * options.paddingToWidthRatio)
                val center = WatermarkOriginKt.computeWatermarkOrigin(paint, options, canvas.width, canvas.height, margin)
                val text = "ANIME FILTER"
                val textBounds = Rect()
                paint.getTextBounds(text, 0, text.length, textBounds)

                // Padding is half the margin. The rect starts one text width left of the anchor,
                // minus padding, and ends padding beyond it on both axes.
                val padding = margin / 2
                val xCenter = center.x - textBounds.width()
                val yCenter = (center.y - textBounds.height() - padding)
                val rectF =
                    RectF(
                        xCenter - padding,
                        yCenter,
                        center.x + padding,
                        center.y + padding,
                    )
                drawWatermark(canvas, options, rectF, padding, text, center, paint, paintBG)

                bmp
            }
        } else {
            val originalBitmap = binding!!.imgOriginal.getImageBitmap()

            bitmap?.let { bmp1 ->
                // init size result image
                val centerItem = binding!!.cardResult
                val centerWH = SizeF(centerItem.width.toFloat(), centerItem.height.toFloat())
                val isVertical = centerWH.width < centerWH.height

                // init bitmap
                val widthFinal =
                    if (isVertical) {
                        bmp1.width
                    } else {
                        bmp1.width * 2
                    }

                val heightFinal =
                    if (isVertical) {
                        bmp1.height * 2
                    } else {
                        bmp1.height
                    }
                // A newly created ARGB_8888 bitmap starts fully transparent, so the half meant for
                // the original stays empty when there is no original bitmap.
                val bmp = Bitmap.createBitmap(widthFinal, heightFinal, Bitmap.Config.ARGB_8888)

                // init canvas & paint
                val canvas = Canvas(bmp)

                val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
                val paintBG = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply { this.color = options.backgroundColor }
                paint.textAlign =
                    when (options.corner.ordinal) {
                        0 -> Paint.Align.LEFT
                        1 -> Paint.Align.RIGHT
                        2 -> Paint.Align.LEFT
                        3 -> Paint.Align.RIGHT
                        else -> throw NoWhenBranchMatchedException()
                    }
                // Computed against the combined width, so in the wide case the text size and
                // margin are twice the single-image values.
                paint.textSize = bmp.width * options.textSizeToWidthRatio
                paint.color = options.textColor
                options.typeface?.let { paint.typeface = it }
                val margin = (bmp.width * options.paddingToWidthRatio)

                if (isVertical) {
                    val center = WatermarkOriginKt.computeWatermarkOrigin(paint, options, canvas.width, canvas.height, margin)
                    val text = "ANIME FILTER"
                    val textBounds = Rect()
                    paint.getTextBounds(text, 0, text.length, textBounds)

                    val padding = margin / 2
                    val xCenter = center.x - textBounds.width()
                    val yCenter = (center.y - textBounds.height() - padding)
                    val rectF =
                        RectF(
                            xCenter - padding,
                            yCenter,
                            center.x + padding,
                            center.y + padding,
                        )

                    // draw first bitmap
                    originalBitmap?.let {
                        // The original is drawn at its own size from the top-left corner, so it
                        // fills its half only when it matches the result's size.
                        canvas.drawBitmap(it, 0f, 0f, paint)
                    }
                    // draw second bitmap with top = (y, y+length)
                    canvas.drawBitmap(bmp1, 0f, (bmp.height.toFloat()) / 2, paint)
                    drawWatermark(canvas, options, rectF, padding, text, center, paint, paintBG)
                    bmp
                } else {
                    val center = WatermarkOriginKt.computeWatermarkOrigin(paint, options, canvas.width, canvas.height, margin)
                    val text = "ANIME FILTER"
                    val textBounds = Rect()
                    paint.getTextBounds(text, 0, text.length, textBounds)

                    val padding = margin / 2
                    val xCenter = center.x - textBounds.width()
                    val yCenter = (center.y - textBounds.height() - padding)
                    val rectF =
                        RectF(
                            xCenter - padding,
                            yCenter,
                            center.x + padding,
                            center.y + padding,
                        )

                    // draw first bitmap
                    originalBitmap?.let {
                        canvas.drawBitmap(it, 0f, 0f, paint)
                    }
                    // draw second bitmap with (x,x+width)
                    canvas.drawBitmap(bmp1, ((bmp.width.toFloat()) / 2), 0f, paint)
                    drawWatermark(canvas, options, rectF, padding, text, center, paint, paintBG)
                    bmp
                }
            }
        }
    }

    /**
     * Sets the default bitmap as both the current and the last image. It rebuilds bitmapPaint's
     * shader from that bitmap, because a BitmapShader stays tied to the bitmap it was made from,
     * and then redraws. Finally it reloads the filter list and hides the adjust panel and its
     * label.
     */
    fun resetResultImage() {
        binding!!.imgResult.apply {
            val appliedBitmap = getImageBitmapDefault()
            image = appliedBitmap
            imageOld = appliedBitmap

            // With no default bitmap, the previous shader is kept.
            if (appliedBitmap != null) {
                bitmapPaint.shader = BitmapShader(appliedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
            invalidate()
        }
        viewModel2.saveImage(requireContext(), galleryData)
        binding!!.layoutAdjust.isGone = true
        binding!!.tvNameAdjust.isGone = true
    }

    /**
     * Builds the output bitmap first. If it is null nothing else happens, so the menu stays as it
     * is and saving stays false. Otherwise closeMainMenu runs, saving is raised and the bitmap is
     * handed to the ViewModel.
     */
    fun saveResult() {
        val saveBmp = buildWatermarkedBitmap() ?: return

        showLoading()
        saving = true

        viewModel2.saveImage(
            requireContext(),
            saveBmp,
        )
    }

    /** Draws the measured watermark: its backing box and the text at the corner's anchor. */
    fun drawWatermark(
        canvas: Canvas,
        options: WatermarkOptions,
        rectF: RectF,
        padding: Float,
        text: String,
        center: android.graphics.PointF,
        paint: Paint,
        paintBG: Paint,
    ) {
        if (options.isWithoutWatermark) return
        canvas.drawRoundRect(rectF, padding, padding, paintBG)
        canvas.drawText(text, center.x, center.y, paint)
    }

    companion object {
        fun newInstance(
            galleryData: GalleryData?,
            isFromGallery: Boolean,
            shareName: String,
            collectionId: String?,
        ) = ResultFragment().apply {
            arguments =
                Bundle().apply {
                    putSerializable("GALLERY_DATA", galleryData)
                    putBoolean("IS_FROM_GALLERY", isFromGallery)
                    putString("SHARE_NAME", shareName)
                    putString("COLLECTION_ID", collectionId)
                }
        }
    }
}
