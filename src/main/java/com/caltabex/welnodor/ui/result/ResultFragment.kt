/*
 * Shows an edited photo and lets the user compare it with the original, zoom either side, pick an
 * aspect ratio, adjust nine image settings and export the picture. inflateBinding builds the view
 * binding, and setupViews wires the adapters, the mode popup, click handlers and the view model's
 * LiveData observers. Helper objects built with `this` carry button, snap and observer events back
 * into the fragment. The mutable fields resultType, zoomMode, selectedRatioIndex and the ratio and
 * adjust lists hold the screen state, and updateModeText and updateZoomViews rebuild visibility
 * and layout from them. Export builds one bitmap, either the result alone or the original and
 * result side by side, optionally watermarked, and hands it to the view model.
 */
package com.caltabex.welnodor.ui.result

import adjust.AdjustAdapter
import android.content.Context
import android.content.Intent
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TableRow
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.transition.TransitionInflater
import androidx.viewbinding.ViewBindings
import base.BaseFragment
import app.callbacks.DelegatingObserver
import app.carousel.CenterSnapHelper
import app.carousel.EdgePaddingDecoration
import com.bumptech.glide.Glide
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.AdjustData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.RatioData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.custom.CustomRoundImage
import com.caltabex.welnodor.ui.custom.ImageResultView
import com.caltabex.welnodor.ui.custom.RotateBar
import com.caltabex.welnodor.utils.Corner
import databinding.FragmentResultBinding
import app.gallery.callbacks.GalleryActions2
import app.gallery.callbacks.PairedCallback
import app.imageutil.ImageUtils
import app.imageutil.ImageUtils.setOnClick
import kotlin.jvm.internal.Ref
import loading.BackCallback
import logging.CrashLogger
import app.result.ChildCountListener
import app.result.RatioAdapter
import app.result.ResultCallback
import app.result.ResultDrawListener
import app.result.ResultFragmentAction
import app.result.ResultFragmentCallback
import app.result.ResultPopupAction
import app.result.ResultTouchListener
import ui.watermark.WatermarkOptions

/**
 * Result screen fragment. It also implements ResultCallback, so it can be handed out wherever that
 * callback type is expected.
 */
class ResultFragment : BaseFragment<FragmentResultBinding>(), ResultCallback {

    /**
     * Scoped to this fragment, so it lives across view recreation and ends when the fragment is
     * destroyed; getViewModel simply returns it.
     */
    private val viewModel: ResultViewModel by viewModels()
    private var galleryData: GalleryData? = null
    private var themeData: ThemeData? = null

    /**
     * Builds the binding by hand from fragment_result. Every requireChildView lookup throws
     * NullPointerException if its id is missing. That includes views whose result is thrown away,
     * so the layout must still contain them.
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentResultBinding {
        val view = inflater.inflate(R.layout.fragment_result, container, false)
        val btnAdjust = requireChildView<ImageView>(view, R.id.btn_adjust)
        val btnAdvance = requireChildView<CustomRoundImage>(view, R.id.btn_advance)
        val btnChangeMode = requireChildView<FrameLayout>(view, R.id.btn_change_mode)
        val btnClose = requireChildView<FrameLayout>(view, R.id.btn_close)
        val btnCloseAdjust = requireChildView<FrameLayout>(view, R.id.btn_close_adjust)
        val btnCloseRatio = requireChildView<FrameLayout>(view, R.id.btn_close_ratio)
        val btnCollection = requireChildView<FrameLayout>(view, R.id.btn_collection)
        val btnCompare = requireChildView<FrameLayout>(view, R.id.btn_compare)
        val btnDoneAdjust = requireChildView<FrameLayout>(view, R.id.btn_done_adjust)
        val btnDoneRatio = requireChildView<FrameLayout>(view, R.id.btn_done_ratio)
        val btnRatio = requireChildView<ImageView>(view, R.id.btn_ratio)
        val btnSave = requireChildView<FrameLayout>(view, R.id.btn_save)
        val btnZoomOriginal = requireChildView<FrameLayout>(view, R.id.btn_zoom_original)
        val btnZoomResult = requireChildView<FrameLayout>(view, R.id.btn_zoom_result)
        val cardResult = requireChildView<CardView>(view, R.id.card_result)
        // Optional views: looked up without a missing-view check
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline33)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline34)
        val imgCheckOrigin = requireChildView<ImageView>(view, R.id.img_check_origin)
        val imgCheckResult = requireChildView<ImageView>(view, R.id.img_check_result)
        val imgOriginal = requireChildView<ImageResultView>(view, R.id.img_original)
        val imgResult = requireChildView<ImageResultView>(view, R.id.img_result)
        val imgZoomOrigin = requireChildView<ImageView>(view, R.id.img_zoom_origin)
        val imgZoomResult = requireChildView<ImageView>(view, R.id.img_zoom_result)
        // Looked up only to check that the view exists; the result is not kept.
        requireChildView<TableRow>(view, R.id.layout_action)
        val layoutAdjust = requireChildView<ConstraintLayout>(view, R.id.layout_adjust)
        val layoutBottom = requireChildView<TableRow>(view, R.id.layout_bottom)
        val layoutImageOriginal = requireChildView<ConstraintLayout>(view, R.id.layout_image_original)
        val layoutImageResult = requireChildView<ConstraintLayout>(view, R.id.layout_image_result)
        val layoutRatio = requireChildView<ConstraintLayout>(view, R.id.layout_ratio)
        val layoutResult = requireChildView<ConstraintLayout>(view, R.id.layout_result)
        val layoutToolbar = requireChildView<ConstraintLayout>(view, R.id.layout_toolbar)
        val linearResult = requireChildView<LinearLayout>(view, R.id.linear_result)
        val overlayOriginal = requireChildView<View>(view, R.id.overlay_original)
        val overlayResult = requireChildView<View>(view, R.id.overlay_result)
        val rotateBar = requireChildView<RotateBar>(view, R.id.rotate_bar)
        val rycAdjust = requireChildView<RecyclerView>(view, R.id.ryc_adjust)
        val rycRatio = requireChildView<RecyclerView>(view, R.id.ryc_ratio)
        requireChildView<TextView>(view, R.id.tv_adjust)
        requireChildView<TextView>(view, R.id.tv_collection)
        val tvContentZoomOriginal = requireChildView<TextView>(view, R.id.tv_content_zoom_original)
        val tvContentZoomResult = requireChildView<TextView>(view, R.id.tv_content_zoom_result)
        val tvNameAdjust = requireChildView<TextView>(view, R.id.tv_name_adjust)
        val tvNameMode = requireChildView<TextView>(view, R.id.tv_name_mode)
        requireChildView<TextView>(view, R.id.tv_save)
        val viewDisable = requireChildView<View>(view, R.id.view_disable)
        requireChildView<TextView>(view, R.id.watermark)
        // The root view must be a ConstraintLayout or this cast throws. The arguments are
        // positional, so their order must match the FragmentResultBinding constructor exactly.
        return FragmentResultBinding(
            view as ConstraintLayout, btnAdjust, btnAdvance, btnChangeMode, btnClose,
            btnCloseAdjust, btnCloseRatio, btnCollection, btnCompare, btnDoneAdjust,
            btnDoneRatio, btnRatio, btnSave, btnZoomOriginal, btnZoomResult, cardResult,
            imgCheckOrigin, imgCheckResult, imgOriginal, imgResult, imgZoomOrigin,
            imgZoomResult, layoutAdjust, layoutBottom, layoutImageOriginal, layoutImageResult,
            layoutRatio, layoutResult, layoutToolbar, linearResult, overlayOriginal,
            overlayResult, rotateBar, rycAdjust, rycRatio, tvContentZoomOriginal,
            tvContentZoomResult, tvNameAdjust, tvNameMode, viewDisable,
        )
    }

    // Finds a required child view and fails the same way generated view bindings do
    private fun <T : View> requireChildView(root: View, id: Int): T =
        ViewBindings.findChildViewById<T>(root, id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(id)
            )


    /**
     * Restores the result view to oldBitmap for both its source and result bitmaps. It then
     * reloads the adjustment list and hides the adjust panel.
     */
    private fun resetImageView() {
        binding.imgResult.apply {
                sourceBitmap = oldBitmap
                resultBitmap = oldBitmap
                // The paint's shader is rebuilt from oldBitmap so it samples the same bitmap the
                // two fields now reference. When oldBitmap is null, the previous shader is left in
                // place.
                oldBitmap?.let { copy ->
                    bitmapPaint.shader = BitmapShader(copy, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                }
                invalidate()
            }

            // Asks the view model to rebuild the adjustment list for galleryData, then hides the
            // adjust panel and its name label.
            viewModel.loadListAdjust(requireContext(),galleryData)
            binding.layoutAdjust.visibility = View.GONE
            binding.tvNameAdjust.visibility = View.GONE

    }
    /**
     * Produces the bitmap to export, or null when imgResult has no bitmap. In RESULT mode it is a
     * copy of the result image; otherwise the original and result are placed in one double-size
     * bitmap. A rounded label box and text are added only when the IS_WATERMARK preference is
     * true.
     */
    private fun createWatermarkedBitmap(): Bitmap? {
        // Read from the hosting activity's private preferences. It counts as false when the key is
        // absent or the fragment has no activity.
        val isWatermark = activity?.getPreferences(Context.MODE_PRIVATE)
            ?.getBoolean("IS_WATERMARK", false) ?: false
        val watermarkOptions = WatermarkOptions(
            typeface = ResourcesCompat.getFont(requireContext(), R.font.outfit_semi_bold),
            textColor = (ContextCompat.getColor(requireContext(), R.color.gray_50)),
            isWatermarked = isWatermark,
            corner = Corner.BOTTOM_RIGHT,
        )
        val resultBitmap = binding.imgResult.getImageBitmap()
        val typeface = watermarkOptions.typeface
        val textSize = watermarkOptions.textSizeToWidthRatio
        val textPaddingRatio = watermarkOptions.paddingToWidthRatio
        val textColor = watermarkOptions.textColor
        // The label text is fixed here and does not come from watermarkOptions.
        val watermarkText = "ANIME FILTER"
        val corner = watermarkOptions.corner
        val backgroundColor = watermarkOptions.backgroundColor
        // Paint, padding and background values are computed the same way in both branches, and
        // the watermark box and text are drawn last, only when the flag is set.
        return if(resultType == ResultType.RESULT){
            resultBitmap?.let { bitmap ->
                val canvas =
                    bitmap.copy(Bitmap.Config.ARGB_8888, true).also { Canvas(it) }

                val bitmapPaint =
                    Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
                val backgroundPaint = Paint(
                    Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG
                ).also { it.color = backgroundColor }

                // Right-hand corners use right alignment, so the text ends at the render point's
                // x; left-hand corners start there.
                bitmapPaint.textAlign = when (corner) {
                    Corner.BOTTOM_LEFT -> Paint.Align.LEFT
                    Corner.BOTTOM_RIGHT -> Paint.Align.RIGHT
                    Corner.TOP_LEFT -> Paint.Align.LEFT
                    Corner.TOP_RIGHT -> Paint.Align.RIGHT
                }
                // Text size grows with the output width. For example, a 1000 px wide bitmap with a
                // ratio of 0.05 gets 50 px text.
                bitmapPaint.textSize = canvas.width * textSize
                bitmapPaint.color = textColor

                if (typeface != null) {
                    bitmapPaint.typeface = typeface
                }
                // Padding also scales with width. It is used both for the text position and for
                // the box around the text.
                val paddingSize = canvas.width * textPaddingRatio
                // The text anchor comes from CrashLogger.computeTextPosition, based on the paint,
                // the options, the bitmap size and the padding.
                val renderPoint = CrashLogger.computeTextPosition(
                    bitmapPaint,
                    watermarkOptions,
                    canvas.width,
                    canvas.height,
                    paddingSize,
                )

                // Measured after the paint's size and typeface are final, so the bounds match the
                // text that is drawn.
                val textBounds = Rect()
                bitmapPaint.getTextBounds(
                    watermarkText,
                    0,
                    watermarkText.length,
                    textBounds,
                )

                // The box reaches left and up from the anchor by the text size plus half the
                // padding, and right and down by half the padding. With the anchor at (900, 700),
                // text 200×40 and padding 20, the box is (690, 650)–(910, 710).
                val backgroundRect = RectF(
                    renderPoint.x - textBounds.width() - paddingSize / 2,
                    renderPoint.y - textBounds.height() - paddingSize / 2,
                    renderPoint.x + paddingSize / 2,
                    renderPoint.y + paddingSize / 2,
                )
                // The corner radius is half the padding. The box is drawn before the text so the
                // text sits on top of it.
                if (isWatermark) {
                    Canvas(canvas).drawRoundRect(backgroundRect, paddingSize / 2, paddingSize / 2, backgroundPaint)
                    Canvas(canvas).drawText(watermarkText, renderPoint.x, renderPoint.y, bitmapPaint)
                }
                canvas
            }
        }else{
            // The original image comes from imgOriginal. It may be null, in which case only the
            // result is drawn and the other half stays transparent.
            val resultBitmaps = binding.imgOriginal.getImageBitmap()
            resultBitmap?.let { bitmap ->
                val size =  SizeF(binding.cardResult.width.toFloat(), binding.cardResult.height.toFloat())

                // A card taller than it is wide stacks the images vertically; otherwise they sit
                // side by side.
                val popupCompare = size.width < size.height

                // For a 1000×800 result, a portrait card gives a 1000×1600 bitmap and a landscape
                // card gives 2000×800. Sizes come from the result bitmap alone.
                val canvas = Bitmap.createBitmap(
                    if (popupCompare) bitmap.width else bitmap.width * 2,
                    if (popupCompare) bitmap.height * 2 else bitmap.height,
                    Bitmap.Config.ARGB_8888
                ).also { Canvas(it) }

                val bitmapPaint =
                    Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
                val backgroundPaint = Paint(
                    Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG
                ).also { it.color = backgroundColor }

                bitmapPaint.textAlign = when (corner) {
                    Corner.BOTTOM_LEFT -> Paint.Align.LEFT
                    Corner.BOTTOM_RIGHT -> Paint.Align.RIGHT
                    Corner.TOP_LEFT -> Paint.Align.LEFT
                    Corner.TOP_RIGHT -> Paint.Align.RIGHT
                }
                bitmapPaint.textSize = canvas.width * textSize
                bitmapPaint.color = textColor

                if (typeface != null) {
                    bitmapPaint.typeface = typeface
                }
                val paddingSize = canvas.width * textPaddingRatio
                val renderPoint = CrashLogger.computeTextPosition(
                    bitmapPaint,
                    watermarkOptions,
                    canvas.width,
                    canvas.height,
                    paddingSize,
                )

                val textBounds = Rect()
                bitmapPaint.getTextBounds(
                    watermarkText,
                    0,
                    watermarkText.length,
                    textBounds,
                )

                val backgroundRect = RectF(
                    renderPoint.x - textBounds.width() - paddingSize / 2,
                    renderPoint.y - textBounds.height() - paddingSize / 2,
                    renderPoint.x + paddingSize / 2,
                    renderPoint.y + paddingSize / 2,
                )

                // The original always goes at the top-left. The result goes below it, offset by
                // its own height, or to its right, offset by its own width.
                if(popupCompare){
                    resultBitmaps?.let { compareBitmaps ->
                        Canvas(canvas).drawBitmap(compareBitmaps, 0f, 0f, bitmapPaint)
                    }
                    Canvas(canvas).drawBitmap(bitmap, 0f, bitmap.height.toFloat(), bitmapPaint)
                }else{
                    resultBitmaps?.let { compareBitmaps ->
                        Canvas(canvas).drawBitmap(compareBitmaps, 0f, 0f, bitmapPaint)
                    }
                    Canvas(canvas).drawBitmap(bitmap, bitmap.width.toFloat(), 0f, bitmapPaint)
                }
                // The watermark is drawn last, over both images, and is placed relative to the
                // combined bitmap's size.
                if (isWatermark) {
                    Canvas(canvas).drawRoundRect(backgroundRect, paddingSize / 2, paddingSize / 2, backgroundPaint)
                    Canvas(canvas).drawText(watermarkText, renderPoint.x, renderPoint.y, bitmapPaint)
                }
                canvas
            }
        }
    }


    /**
     * Holds the entries shown by ratioAdapter. loadRatioList clears and refills this list, then
     * notifies the adapter that was built from it.
     */
    private val ratioList: ArrayList<RatioData> = ArrayList()
    /**
     * Copied into the first ratio entry each time loadRatioList runs; while both are 0, that entry
     * counts as not vertical.
     */
    private var ratioWidth: Int = 0
    private var ratioHeight: Int = 0
    /**
     * Index of the selected ratio. It must be lower than the size of whichever list loadRatioList
     * loads, because loadRatioList and updateModeText both index with it.
     */
    private var selectedRatioIndex: Int = 0

    private var ratioAdapter: RatioAdapter? = null

    /**
     * Applies zoomMode to the compare panels. The zoomed side shows its check icon and label and
     * becomes zoomable, the other side gets an overlay, and viewDisable covers the screen. NONE
     * restores both sides to their unzoomed state.
     */
    private fun updateZoomViews(){
        updateToolbarVisibility()
        when (zoomMode) {
            ModeZoom.ORIGINAL -> {
                binding.imgCheckOrigin.visibility = View.VISIBLE
                binding.imgZoomOrigin.visibility = View.GONE
                binding.tvContentZoomOriginal.visibility = View.VISIBLE
                binding.btnZoomResult.visibility = View.GONE
                binding.overlayResult.visibility = View.VISIBLE
                binding.imgOriginal.setZoomMode(true)
                binding.imgResult.setZoomMode(false)
                // setupViews gives viewDisable an empty click listener, so while it is visible it
                // absorbs taps meant for the views beneath it.
                binding.viewDisable.visibility = View.VISIBLE
            }
            ModeZoom.RESULT -> {
                binding.imgCheckResult.visibility = View.VISIBLE
                binding.imgZoomResult.visibility = View.GONE
                binding.tvContentZoomResult.visibility = View.VISIBLE
                binding.btnZoomOriginal.visibility = View.GONE
                binding.overlayOriginal.visibility = View.VISIBLE
                binding.imgOriginal.setZoomMode(false)
                binding.imgResult.setZoomMode(true)
                binding.viewDisable.visibility = View.VISIBLE
            }
            else -> {
                // Resets both sides together, because either zoom branch may have changed views on
                // either side.
                binding.btnZoomOriginal.visibility = View.VISIBLE
                binding.imgCheckOrigin.visibility = View.GONE
                binding.imgZoomOrigin.visibility = View.VISIBLE

                binding.tvContentZoomOriginal.visibility = View.GONE
                binding.overlayOriginal.visibility = View.GONE

                binding.btnZoomResult.visibility = View.VISIBLE
                binding.imgCheckResult.visibility = View.GONE
                binding.imgZoomResult.visibility = View.VISIBLE
                binding.tvContentZoomResult.visibility = View.GONE
                binding.overlayResult.visibility = View.GONE
                binding.imgOriginal.setZoomMode(false)
                binding.imgResult.setZoomMode(false)
                binding.viewDisable.visibility = View.GONE
            }
        }

    }


    /**
     * Wires the whole screen after the view exists. It sets up the ratio and adjust lists, the
     * rotate bar, the LiveData observers, the mode popup and all click handlers, and finally
     * applies the current mode, zoom and theme.
     */
    override fun setupViews() {

        // Holds back the shared-element enter transition; it runs only after
        // startPostponedEnterTransition is called.
        postponeEnterTransition()

        // shareName comes from the arguments and must match the source view's transition name for
        // the shared-element animation to pair the two views.
        ViewCompat.setTransitionName(binding.imgResult, shareName)

        ratioList.clear()
        ratioList.addAll(
            ImageUtils.getRatioList(
                context,
            ),
        )
        // first() throws if getRatioList returns an empty list. updateModeText later reloads the
        // list through loadRatioList anyway.
        ratioList.first().isSelected = true
        ratioAdapter = RatioAdapter(ratioList)

        ratioAdapter?.listener = PairedCallback(this, 3)
        val linearLayout =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        val rycView = binding.rycRatio
        rycView.adapter = ratioAdapter
        rycView.layoutManager = linearLayout


        val views = ArrayList<View>()
        val edgePadding = EdgePaddingDecoration().apply {
            firstViewWidth = -1
            lastViewWidth = -1
        }


        adjustAdapter = AdjustAdapter(adjustList)
        adjustAdapter?.setSelectedPosition(0)
        val layoutManager =
            object : LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false,
            ) {}

        // Replaces the instance created at field initialisation, so listeners are set on the
        // helper that is actually attached.
        snapHelper = CenterSnapHelper()
        snapHelper.snapListener = ResultFragmentCallback(this, 0)
        adjustAdapter?.listener = ResultFragmentCallback(this, 1)
        binding.rycAdjust.adapter = adjustAdapter
        binding.rycAdjust.layoutManager = layoutManager
        binding.rycAdjust.addItemDecoration(edgePadding)
        snapHelper.attachToRecyclerView(binding.rycAdjust)

        // The draw listener and the layout listener receive the same mutable holders, so a count
        // stored by either is seen by the other.
        val itemCount = Ref.IntRef()
        val first = Ref.BooleanRef().apply { element = true }
        binding.rycAdjust.viewTreeObserver?.addOnDrawListener(
            ResultDrawListener(
                this,
                itemCount,
                first,
            ),
        )
        // If the list is already laid out, its child count is read now; otherwise it is filled in
        // when the layout change listener fires.
        if (binding.rycAdjust.isLaidOut && !binding.rycAdjust.isLayoutRequested) {
            itemCount.element = binding.rycAdjust.layoutManager?.childCount ?: 0
        } else {
            binding.rycAdjust.addOnLayoutChangeListener(
                ChildCountListener(
                    itemCount,
                    this,
                ),
            )
        }
        (binding.rycAdjust.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        binding.rotateBar.setOnRotateListener(ResultFragmentCallback(this, 2))


        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are re-added on the next setupViews.
        getViewModel().saveLazy.value.observe(
            viewLifecycleOwner, DelegatingObserver(6, ResultFragmentCallback(this, 3))
        )
        // Requests the adjustment items for the current galleryData; the adjustLazy observer below
        // receives the result.
        getViewModel().loadListAdjust(requireContext(),galleryData)

        getViewModel().pathLazy.value.observe(
            viewLifecycleOwner,
            DelegatingObserver(6, ResultDataHandler(this, 0))
        )
        getViewModel().fileLazy.value.observe(
            viewLifecycleOwner, DelegatingObserver(6, ResultFragmentCallback(this, 4))
        )
        // 1. Inflate popup view
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // null view group is ok because popup has width set to match parent and therefore LayoutParams will be ignored
        val popupView = inflater.inflate(R.layout.popup_result_mode, null, false)
        val btnBeforeAfter = requireChildView<TextView>(popupView, R.id.btn_before_after)
        val btnResult = requireChildView<TextView>(popupView, R.id.btn_result)
        val btnVideo = requireChildView<TextView>(popupView, R.id.btn_video)
        // The popup layout's root must be a ConstraintLayout or this cast throws.
        val popupRoot = popupView as ConstraintLayout
        // 2. Create PopupWindow
        val width = ConstraintLayout.LayoutParams.MATCH_PARENT
        val height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        val focusable = true      // Popup tự đóng khi bấm ngoài
        val popupWindow = PopupWindow(popupRoot, width, height, focusable)

        // A tap anywhere on the popup's root, outside its buttons, closes it.
        popupRoot.setOnClickListener {
            popupWindow.dismiss()
        }

        // Measures with no size limits so the popup's measured width and height are known before
        // it is shown.
        val itemWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val itemHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        popupRoot.measure(itemWidth, itemHeight)


        btnResult.setOnClick(ResultPopupAction(this, popupWindow, 0))

        btnVideo.setOnClick(ResultPopupAction(this, popupWindow, 1))

        btnBeforeAfter.setOnClick(ResultPopupAction(this, popupWindow, 2))

        binding.btnChangeMode.setOnClick(ResultPopupAction(popupWindow, this))

        // Order matters: updateModeText reloads ratioList and notifies ratioAdapter, which must
        // already exist. Both calls read resultType and zoomMode.
        updateModeText()
        updateZoomViews()

        if (context != null) {
            // Without a theme in the arguments, the theme whose id equals galleryData.idFilter is
            // chosen, falling back to the one named default. If galleryData is null, themeData
            // stays null and no thumbnail loads.
            if (themeData == null) {
                galleryData?.let { gallery ->
                    themeData = ImageUtils.getThemes(requireContext())
                        .find { it.theme == gallery.idFilter}  ?:  ImageUtils.getThemes(requireContext())
                        .find { it.theme == "default"}
                }
            }
            loadThemeThumb()
        }
        // These empty listeners make the views clickable, so taps on them are consumed instead of
        // reaching the views underneath.
        binding.viewDisable.setOnClick {
        }
        binding.root.setOnClick {
        }
        // Each button shares one action class; the integer picks the action it runs.
        binding.btnClose.setOnClick(ResultFragmentAction(this, 8))
        binding.btnSave.setOnClick(ResultFragmentAction(this, 9))
        binding.btnCollection.setOnClick(ResultFragmentAction(this, 10))
        binding.btnZoomOriginal.setOnClick(ResultFragmentAction(this, 1))
        binding.btnZoomResult.setOnClick(ResultFragmentAction(this, 2))
        binding.btnCompare.setOnTouchListener(ResultTouchListener(this))
        binding.layoutRatio.setOnClick {
        }
        binding.layoutAdjust.setOnClick {
        }
        binding.btnRatio.setOnClick(ResultFragmentAction(this, 0))
        binding.btnCloseRatio.setOnClick(ResultFragmentAction(this, 3))
        binding.btnDoneRatio.setOnClick(ResultFragmentAction(this, 4))
        binding.btnAdjust.setOnClick(ResultFragmentAction(this, 5))
        binding.btnAdvance.setOnClick(ResultFragmentAction(this, 6))
        binding.btnCloseAdjust.setOnClick(ResultFragmentAction(this, 7))
        binding.btnDoneAdjust.setOnClick(ResultImageRefresher(this))

        getViewModel().adjustLazy.value.observe(
            viewLifecycleOwner,
            DelegatingObserver(6, ResultFragmentCallback(this, 7)),
        )


        getViewModel().galleryLazy.value.observe(
            viewLifecycleOwner,
            DelegatingObserver(6, ResultFragmentCallback(this, 8)),
        )


    }

    /**
     * Reads the arguments before any view exists, so setupViews can use galleryData, themeData and
     * shareName. It also sets up the shared-element transitions and the back handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            galleryData = it.getSerializable("GALLERY_DATA") as? GalleryData
            themeData = it.getSerializable("THEME_DATA") as? ThemeData
            it.getBoolean("IS_FROM_GALLERY")
            // A missing SHARE_NAME becomes an empty transition name.
            shareName = it.getString("SHARE_NAME")?:""
            it.getString("COLLECTION_ID")

        }

        // The same image transform runs when the screen opens and when it returns.
        sharedElementEnterTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.change_image_transform)
        sharedElementReturnTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.change_image_transform)
        val activity = activity ?: return
        // Registered with the fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed. It is skipped when no activity is attached.
        activity.onBackPressedDispatcher?.addCallback(
            this,
            BackCallback(true, 2),
        )
    }



    /**
     * applyAdjustments sets this to true, and isProcessed to false, just before it calls
     * processBitmap.
     */
    private var isProcessing: Boolean = false

    private var isProcessed: Boolean = false

    private fun getViewModel(): ResultViewModel = viewModel


    private var bitmapHelper: GalleryActions2? = null

    /**
     * saveImage sets this to true only after it has a bitmap to save.
     */
    private var isSaving: Boolean = false

    private var pendingTask: androidx.room.b_2? = null


    /**
     * Rebuilds ratioList for the current resultType. Before/after mode gets a fixed list of eight
     * compare ratios; other modes use ImageUtils.getRatioList. The first entry always takes
     * ratioWidth and ratioHeight, and the entry at selectedRatioIndex is marked selected.
     */
    private fun loadRatioList() {
        ratioList.clear()

        val data = when (resultType) {
            ResultType.BEFORE_AFTER -> {
                val context = context
                // Has no ratio of its own; its ratio is filled in from ratioWidth and ratioHeight
                // after the list is built.
                val baselisth = RatioData(
                    name = context?.getString(com.caltabex.welnodor.R.string.txt_original) ?: "Original",
                    iconRes = com.caltabex.welnodor.R.drawable.ic_ratio_compare_original,
                    isOriginalCompare = true,
                )
                listOf(
                    baselisth,
                    RatioData(
                        name = context?.getString(com.caltabex.welnodor.R.string.txt_square) ?: "Square",
                        iconRes = com.caltabex.welnodor.R.drawable.ic_ratio_compare_square,
                        ratioWidth = 1,
                        ratioHeight = 1,
                        isOriginalCompare = true,
                        isVertical = false
                    ),

                    // 2:3 / 3:2
                    RatioData(
                        name = "2:3",
                        iconRes = com.caltabex.welnodor.R.drawable.ic_ratio_compare_2_3,
                        ratioWidth = 2,
                        ratioHeight = 3,
                        isOriginalCompare = true,
                        isVertical = true
                    ),
                    RatioData(
                        name = "3:2",
                        iconRes = com.caltabex.welnodor.R.drawable.ic_ratio_compare_3_2,
                        ratioWidth = 3,
                        ratioHeight = 2,
                        isOriginalCompare = true,
                        isVertical = false
                    ),

                    // 4:5 / 5:4
                    RatioData(
                        name = "4:5",
                        iconRes = com.caltabex.welnodor.R.drawable.ic_ratio_compare_4_5,
                        ratioWidth = 4,
                        ratioHeight = 5,
                        isOriginalCompare = true,
                        isVertical = true
                    ),
                    RatioData(
                        name = "5:4",
                        iconRes = com.caltabex.welnodor.R.drawable.ic_ratio_compare_5_4,
                        ratioWidth = 5,
                        ratioHeight = 4,
                        isOriginalCompare = true,
                        isVertical = false
                    ),

                    // 9:16 / 16:9
                    RatioData(
                        name = "9:16",
                        iconRes = com.caltabex.welnodor.R.drawable.ic_ratio_compare_9_16,
                        ratioWidth = 9,
                        ratioHeight = 16,
                        isOriginalCompare = true,
                        isVertical = true
                    ),
                    RatioData(
                        name = "16:9",
                        iconRes = com.caltabex.welnodor.R.drawable.ic_ratio_compare_16_9,
                        ratioWidth = 16,
                        ratioHeight = 9,
                        isOriginalCompare = true,
                        isVertical = false
                    )
                )
            }


            else -> {
                ImageUtils.getRatioList(context)
            }
        }
        ratioList.addAll(data)

        // The first entry is overwritten whichever list was loaded, so its stored ratio always
        // follows ratioWidth and ratioHeight.
        val first = ratioList.first()
        first.ratioWidth = ratioWidth
        first.ratioHeight = ratioHeight
        // For example, 3×4 gives isVertical true, while 4×3 or 0×0 gives false.
        first.isVertical = first.ratioWidth < first.ratioHeight

        // Throws if selectedRatioIndex is beyond the new list, for example 8 or more in
        // before/after mode.
        ratioList[selectedRatioIndex].isSelected = true
        ratioAdapter?.notifyDataSetChanged()
    }

    private var filterIndex: Int = 0
    private var lastIndex: Int = 0
    /**
     * Chooses the export layout in createWatermarkedBitmap, the ratio list, and whether the
     * original panel and compare button are shown.
     */
    private var resultType: ResultType = ResultType.RESULT

    private var adjustAdapter: AdjustAdapter? = null
    /**
     * Starts at NONE; updateZoomViews and updateToolbarVisibility read it.
     */
    private var zoomMode: ModeZoom = ModeZoom.NONE

    /**
     * Replaced in setupViews before it is attached.
     */
    private var snapHelper = CenterSnapHelper()


    /**
     * Loads the theme thumbnail into btnAdvance through Glide, whose request is tied to this
     * fragment's lifecycle. Nothing loads while themeData is null.
     */
    private fun loadThemeThumb() {
            themeData?.let {  theme ->
                Glide.with(this).load(theme.thumb).into(binding.btnAdvance)
            }
    }


    /**
     * applyAdjustments reads indices 0 to 8 in a fixed order: brightness, exposure, contrast,
     * saturation, shadows, highlights, sharpen, temperature, tint.
     */
    private val adjustList: ArrayList<AdjustData> = ArrayList()
    /**
     * Filled from the SHARE_NAME argument in onCreate and used as imgResult's transition name.
     */
    private var shareName: String = ""

    /**
     * The compare button is hidden in before/after mode and while either side is zoomed.
     */
    private fun updateToolbarVisibility() {
        if (resultType == ResultType.BEFORE_AFTER || zoomMode != ModeZoom.NONE) {
            binding.btnCompare.visibility = View.GONE
        }
        else{
            binding.btnCompare.visibility = View.VISIBLE
        }
    }

    private var actionPick: ActionPick = ActionPick.NONE

    /**
     * Vertical ratios stack the two panels in a column, and all others place them in a row.
     * Nothing happens when the view is unavailable.
     */
    private fun updateOrientation(item: RatioData) {
        if (isViewUnavailable()) return
        binding.linearResult.orientation = if (item.isVertical) {
            LinearLayout.VERTICAL
        } else {
            LinearLayout.HORIZONTAL
        }
        // Queued on layoutResult with the chosen item, so it runs on a later UI-thread turn after
        // this call returns.
        binding.layoutResult.post(
            com.google.firebase.crashlytics.internal.metadata.a(20, this, item)
        )
    }

    private var isDefaultRatio = true

    private var isDefaultAdjust = true

    // Builds the image to export and hands it to the view model for saving
    private fun saveImage() {
        // When no bitmap can be built, nothing happens: no loading indicator appears and isSaving
        // stays false.
        createWatermarkedBitmap()?.let { bitmap ->
            showLoading()
            isSaving = true
            getViewModel().saveImage(
                requireContext(),
                bitmap,
            )
        }
    }

    /**
     * Turns the nine adjust values into one filter command and sends it with the default image to
     * processBitmap. adjustList must hold at least nine entries or the indexing throws.
     */
    private fun applyAdjustments() {
        val brightness = adjustList[0].value
        val exposure = adjustList[1].value
        val contrast = adjustList[2].value
        val saturation = adjustList[3].value
        val shadows = adjustList[4].value
        val highlights = adjustList[5].value
        val sharpen = adjustList[6].value
        val temperature = adjustList[7].value
        val tint = adjustList[8].value

        // Contrast is steeper above zero. For example, 100 gives 300/200 = 1.5, then 1.5 + 0.5 =
        // 2.0, while -100 gives 0.5 and 0 gives 1.0.
        var contrastRaw = (contrast + 200) / 200f
        if (contrastRaw > 1f) {
            contrastRaw += (contrast / 200f)
        }

        // Other mappings: saturation -100 gives 0 and 50 gives 1.5; brightness 50 gives 0.5;
        // sharpen 5 gives 0.5; temperature 250 gives 0.5; tint 0 gives 1.0. Exposure is divided by
        // 50 inside the command, so 25 gives 0.5.
        val saturationRaw = (saturation + 100) / 100f
        val brightnessRaw = brightness / 100f
        val shadowsRaw = shadows.toFloat()
        val highlightsRaw = highlights.toFloat()
        val sharpenRaw = sharpen.toFloat() / 10f
        val temperatureRaw = temperature.toFloat() / 500f
        val tintRaw = (tint + 100) / 100f


        // Each stage is one "@adjust name args" segment, joined by spaces in this fixed order.
        val finalCommand =
            "@adjust exposure ${exposure.toFloat() / 50}" +
                " @adjust contrast $contrastRaw" +
                " @adjust saturation $saturationRaw" +
                " @adjust shadowhighlight $shadowsRaw $highlightsRaw" +
                " @adjust brightness $brightnessRaw" +
                " @adjust sharpen $sharpenRaw" +
                " @adjust whitebalance $temperatureRaw $tintRaw"

        // The input comes from getImageBitmapDefault, not from getImageBitmap, which the export
        // uses.
        val srcCompare = binding.imgResult.getImageBitmapDefault()
        val imageBitmap = srcCompare


        // The flags are set before the call, so they already show a pending job when the view
        // model answers.
        isProcessing = true
        isProcessed = false
        getViewModel().processBitmap(imageBitmap, finalCommand)
    }


    /**
     * Reapplies resultType to the screen: compare button visibility, the ratio list, the mode
     * label, the original panel and the panel orientation. The label falls back to
     * PairedCallback.DEFAULT_TEXT when there is no context.
     */
    private fun updateModeText() {
        updateToolbarVisibility()
        loadRatioList()
        binding.tvNameMode.text = if (resultType == ResultType.BEFORE_AFTER) {
            context?.getString(com.caltabex.welnodor.R.string.txt_before_after) ?: PairedCallback.DEFAULT_TEXT
        } else {
            context?.getString(com.caltabex.welnodor.R.string.txt_result) ?: PairedCallback.DEFAULT_TEXT
        }
        // The original image panel appears only in before/after mode.
        binding.layoutImageOriginal.visibility = if (resultType == ResultType.BEFORE_AFTER) View.VISIBLE else View.GONE
        // Uses the entry that loadRatioList just marked, so selectedRatioIndex must be valid for
        // the new list.
        updateOrientation(ratioList[selectedRatioIndex])
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is
     * constructed, as registerForActivityResult requires it to happen before the fragment is
     * created.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            com.google.firebase.firestore.auth.b_2(this, 12),
        )

    private val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            com.google.gson.internal.c(26),
        )
}
