/*
 * Shows an editor screen that takes a photo, a filter theme and a strength value and starts a
 * generation from them. onCreate reads the photo, theme and gallery arguments and settles on a
 * theme; inflateBinding checks that every required view exists; setupViews loads and shrinks the
 * bitmap, sends it to the view model's detector, restores the prompt and strength, and builds the
 * filter-picker popup. startGeneration packs the prompt, strength, theme and filterIndex into a
 * FilterData, then either stacks a LoadingFragment over an existing result screen or opens a new
 * ResultContainerFragment. showCreditPopup opens the credits dialog.
 */
package app.generate

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.google.mlkit.vision.common.InputImage
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.custom.CustomRoundImage
import com.caltabex.welnodor.ui.custom.CustomSeekBar
import com.caltabex.welnodor.ui.main.MainActivity
import app.binding.EditorPanelBinding
import app.binding.ResultScreenBinding
import app.collection.CollectionAction
import app.collection.FunctionObserver
import app.collection.ui.SwitchFunction1
import app.credits.CreditsDialog
import app.credits.ObserverWrapper
import app.filter.ui.ResultContainerFragment
import app.filter.ui.ResultFragment
import com.caltabex.iap_credits_module.zipLiveData
import app.generate2.LoadingFragment
import app.cache.NetworkCache
import app.filter.ui.ResultStatus
import app.filter.adapter.CollectionAdapter
import ui.purchase.MainActivityListener
import app.ui.base.BaseFragment
import app.util.AppHelpers
import kotlin.math.min

class GenerateFragment : BaseFragment<EditorPanelBinding>() {

    /**
     * Built when the fragment is constructed, before any lifecycle callback runs, with this
     * fragment passed in.
     */
    val resultLauncher = NetworkCache(this, MainActivityListener(this, 2))

    /**
     * Filled from the "PHOTO_DATA" argument; when null, setupViews loads the bitmap with
     * loadCameraBitmap instead.
     */
    var photoData: PhotoData? = null
    /**
     * Chosen theme; it may be filled from galleryData in onCreate or replaced with the first
     * filter in setupViews, and startGeneration does nothing while it is null.
     */
    var themeData: ThemeData? = null
    /**
     * Restored gallery entry; when present, setupViews copies its prompt and strength into the
     * editor.
     */
    var galleryData: GalleryData? = null

    /**
     * When set, startGeneration stacks a LoadingFragment inside this result's container instead of
     * opening a new result screen.
     */
    var resultFragment: ResultFragment? = null

    /**
     * While true, startGeneration builds the FilterData but opens no screen.
     */
    var isFromMain = false
    /**
     * Copied into every FilterData built by startGeneration.
     */
    var filterIndex = 0

    val viewModel3: FaceDetectionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each cast uses as?, so a missing argument or one of the wrong type leaves the field null
        // instead of throwing.
        arguments?.let { it1 ->
            photoData = it1.getSerializable("PHOTO_DATA") as? PhotoData
            themeData = it1.getSerializable("THEME_DATA") as? ThemeData
            galleryData = it1.getSerializable("GALLERY_DATA") as? GalleryData
            // This flag is read but its value is not kept.
            it1.getBoolean("RESULT_ADVANCE", false)
            isFromMain = it1.getBoolean("IS_FROM_MAIN", false)
        }
        // A gallery entry without an explicit theme gets one: the filter whose theme equals the
        // entry's idFilter, or else the filter whose theme is "default". If neither is found,
        // themeData stays null.
        if (themeData == null && galleryData != null) {
            galleryData?.let {
                themeData = AppHelpers.loadFilterList(requireContext())
                    .find { f -> f.theme == it.idFilter }
                    ?: AppHelpers.loadFilterList(requireContext())
                        .find { f ->  f.theme == "default" }
            }
        }
        // Set in onCreate so both shared-element transitions already exist when the fragment
        // enters or returns.
        sharedElementEnterTransition =
            TransitionInflater.from(requireContext())
                .inflateTransition(R.transition.change_image_transform)
        sharedElementReturnTransition =
            TransitionInflater.from(requireContext())
                .inflateTransition(R.transition.change_image_transform)
        // Registered with this fragment as lifecycle owner, so the back-press callback is removed
        // when the fragment is destroyed. Back closes the screen as its close button does.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                ActivityAction(this@GenerateFragment, 3).invoke()
            }
        })
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): EditorPanelBinding {
        // Each lookup below throws through missingView if the view is absent. Results that are not
        // kept still make inflation fail early when the layout lacks one of those views.
        val view = inflater.inflate(R.layout.fragment_generate, container, false)
        val btnChangeFilter = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.btn_change_filter)
            ?: missingView(view, R.id.btn_change_filter)
        val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_close)
            ?: missingView(view, R.id.btn_close)
        val btnGenerate = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_generate)
            ?: missingView(view, R.id.btn_generate)
        ViewBindings.findChildViewById<ImageView>(view, R.id.btn_info_strength)
            ?: missingView(view, R.id.btn_info_strength)
        val btnPickPhoto = ViewBindings.findChildViewById<TextView>(view, R.id.btn_pick_photo)
            ?: missingView(view, R.id.btn_pick_photo)
        val btnTextInput = ViewBindings.findChildViewById<LinearLayout>(view, R.id.btn_text_input)
            ?: missingView(view, R.id.btn_text_input)
        val cardLoading = ViewBindings.findChildViewById<CardView>(view, R.id.card_loading)
            ?: missingView(view, R.id.card_loading)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.frame_loading)
            ?: missingView(view, R.id.frame_loading)
        val frameRootLoading = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.frame_root_loading)
            ?: missingView(view, R.id.frame_root_loading)
        val frameTitleStrength = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.frame_title_strength)
            ?: missingView(view, R.id.frame_title_strength)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline38)
            ?: missingView(view, R.id.guideline38)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline39)
            ?: missingView(view, R.id.guideline39)
        val imgPhoto = ViewBindings.findChildViewById<ImageView>(view, R.id.img_photo)
            ?: missingView(view, R.id.img_photo)
        val imgTheme = ViewBindings.findChildViewById<CustomRoundImage>(view, R.id.img_theme)
            ?: missingView(view, R.id.img_theme)
        ViewBindings.findChildViewById<TableRow>(view, R.id.layout_gender)
            ?: missingView(view, R.id.layout_gender)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_strength)
            ?: missingView(view, R.id.layout_strength)
        // The cast assumes the layout's root is a ConstraintLayout; any other root throws
        // ClassCastException here.
        val root = view as ConstraintLayout
        val seekBar = ViewBindings.findChildViewById<CustomSeekBar>(view, R.id.seek_bar)
            ?: missingView(view, R.id.seek_bar)
        val tvInputTextValue = ViewBindings.findChildViewById<TextView>(view, R.id.tv_input_text_value)
            ?: missingView(view, R.id.tv_input_text_value)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_strength)
            ?: missingView(view, R.id.tv_strength)
        val tvStrengthValue = ViewBindings.findChildViewById<TextView>(view, R.id.tv_strength_value)
            ?: missingView(view, R.id.tv_strength_value)
        val tvTheme = ViewBindings.findChildViewById<TextView>(view, R.id.tv_theme)
            ?: missingView(view, R.id.tv_theme)
        ViewBindings.findChildViewById<FrameLayout>(view, R.id.view_start)
            ?: missingView(view, R.id.view_start)
        // Argument order must match the EditorPanelBinding constructor, because the views are
        // passed by position.
        return EditorPanelBinding(
            root,
            btnChangeFilter,
            btnClose,
            btnGenerate,
            btnPickPhoto,
            btnTextInput,
            cardLoading,
            frameRootLoading,
            frameTitleStrength,
            imgPhoto,
            imgTheme,
            seekBar,
            tvInputTextValue,
            tvStrengthValue,
            tvTheme
        )
    }

    override fun setupViews() {
        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed,
        // not when the fragment is.
        // The subscription query's answer (creditsPurchaseResult: a premium purchase found) settles
        // a pending Generate tap, alone or paired with the Firestore user status.
        viewModel.purchaseCreditLive.observe(viewLifecycleOwner, ObserverWrapper(MainActivityListener(this, 0), 3))
        zipLiveData(viewModel.purchaseCreditLive, viewModel.productStatus).observe(viewLifecycleOwner, ObserverWrapper(MainActivityListener(this, 1), 3))

        // The enter transition waits until the bitmap is in the cover image;
        // startPostponedEnterTransition below releases it.
        postponeEnterTransition()
        // The shared element is matched by this transition name, so the fragment that opens this
        // screen has to use the same name.
        ViewCompat.setTransitionName(binding!!.coverImage, "IMG_PHOTO")

        var bitmap: Bitmap? = if (photoData != null) {
            AppHelpers.loadPhotoBitmap(photoData!!, context)
        } else AppHelpers.loadCameraBitmap(this)

        // Everything up to processBitmap runs only when a bitmap was loaded. Example 1440x1080:
        // ratio 1.33 > 1, so width = min(1440, 720) = 720 and height = 720 / 1.33 = 540. Portrait
        // 1080x1920: ratio 0.5625, height = 720 and width = 720 * 0.5625 = 405. A square 1000x1000
        // has ratio 1, so it takes the else branch and becomes 720x720. A 500x300 image stays
        // 500x300.
        bitmap?.let {
            // Cap the longer side at 720 px, keeping the aspect ratio.
            val widthX = it.width
            val heightY = it.height
            val ratio: Float = (widthX.toFloat() / heightY)
            val baseValue = 720
            val newMaxWidth = min(widthX, baseValue)
            val newMaxHeight = min(heightY, baseValue)
            val newWidthX = if (ratio > 1) newMaxWidth else (newMaxHeight * ratio)
            val newHeightY = if (ratio > 1) newMaxWidth / ratio else newMaxHeight
            // The last argument asks for filtering while scaling; the scaled bitmap replaces the
            // local reference, so later steps see the smaller image.
            bitmap = Bitmap.createScaledBitmap(
                bitmap!!,
                newWidthX.toInt(),
                newHeightY.toInt(),
                true
            )
            binding!!.coverImage.setImageBitmap(bitmap)
            val newSizeWidth = bitmap!!.width
            val newSizeHeight = bitmap!!.height
            if (!isBindingReleased()) {
                // Posted to the view's message queue so the size action runs later, and only while
                // the binding still exists.
                binding!!.topLayout.post { fitPhoto(newSizeWidth, newSizeHeight) }
            }
            // Runs only after the image has been set, so the shared-element animation ends on the
            // real picture.
            startPostponedEnterTransition()
            activity?.let { AppHelpers.applyLightSystemBars(it) }

            // Detection runs on the shrunken bitmap, not the full-size original.
            processBitmap(bitmap!!)
        }
        if (bitmap == null) startPostponedEnterTransition()

        // Without a gallery entry, strength starts at 0.5 and the label shows the seek bar's own
        // value. A gallery entry restores both its prompt and its strength.
        if (galleryData == null) {
            binding!!.progressSeekBar.setProgress(0.5f)
            binding!!.detailText.text = binding!!.progressSeekBar.progress.toString()
        } else {
            galleryData?.let {
                binding!!.nameText.text = it.prompt

                binding!!.progressSeekBar.setProgress(it.strength)
                binding!!.detailText.text = it.strength.toString()
            }
        }

        themeData?.let {
            // An empty theme string is replaced with the first filter in the list. A null theme
            // gives false here and is kept.
            if (it.theme?.isEmpty() == true) {
                themeData = AppHelpers.loadFilterList(requireContext()).firstOrNull()
            }
        }

        themeData?.let {
            Glide.with(this).load(it.thumb).into(binding!!.avatarImage)
            binding!!.countText.text = it.name
        }

        val popupWindow: PopupWindow
        val inflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.popup_change_filter, null, false)
        ViewBindings.findChildViewById<ImageView>(view, R.id.img_arrow)
            ?: missingView(view, R.id.img_arrow)
        val ryContent = ViewBindings.findChildViewById<RecyclerView>(view, R.id.ryc_filter)
            ?: missingView(view, R.id.ryc_filter)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_change_filter)
            ?: missingView(view, R.id.tv_change_filter)
        // The true argument makes the popup focusable, so it takes touches and back presses while
        // open.
        popupWindow = PopupWindow(
            view as ConstraintLayout,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        // A tap on the popup's root, outside any child that handles the touch itself, dismisses
        // it.
        view.setOnClickListener { popupWindow.dismiss() }

        // Measuring with UNSPECIFIED specs gives the content its natural size before the popup is
        // shown.
        val widthMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthMeasure, heightMeasure)

        val data = AppHelpers.loadFilterList(requireContext())
        CollectionAdapter<ThemeData>(1, data).also {
            it.listener = SwitchFunction1(1, this, popupWindow)
        }.let {
            val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            ryContent.adapter = it
            ryContent.layoutManager = layoutManager
        }

        // The popup is built once per view creation and shared through this action, not rebuilt on
        // each click.
        // bodyLayout is btn_change_filter, mediaFrame btn_close, bottomLayout frame_title_strength
        // (the strength title and its info icon), titleText btn_pick_photo.
        AppHelpers.setClickAction(binding!!.bodyLayout, CollectionAction(4, popupWindow, this))
        AppHelpers.setClickAction(binding!!.root) {}
        AppHelpers.setClickAction(binding!!.mediaFrame, ActivityAction(this, 3))
        AppHelpers.setClickAction(binding!!.bottomLayout, ActivityAction(this, 4))
        AppHelpers.setClickAction(binding!!.titleText, ActivityAction(this, 5))
        AppHelpers.setClickAction(binding!!.submitButton, ActivityAction(this, 6))
        AppHelpers.setClickAction(binding!!.toolbar, ActivityAction(this, 7))

        // The listener gets the binding, so strength changes can update views without going back
        // through the fragment.
        val editor = binding!!
        editor.progressSeekBar.onProgressValueListener = { value -> editor.detailText.text = value.toString() }

        // The detector's result comes back through this LiveData after processBitmap starts the
        // task.
        viewModel3.liveData.observe(viewLifecycleOwner, FunctionObserver(MainActivityListener(this, 5), 1))
    }

    /** Gives the photo card the photo's aspect ratio once the photo is set. */
    fun fitPhoto(width: Int, height: Int) {
        val card = binding?.previewCard ?: return
        (card.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "$width:$height"
        card.requestLayout()
    }

    /** A new photo starts without the last photo's face count; detection sets it again. */
    fun resetGeneration() {
        filterIndex = 0
    }

    // Throws the same error as generated view bindings when a required child view is missing.
    private fun missingView(view: View, id: Int): Nothing =
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

    /**
     * The bitmap is passed with rotation 0, so it must already be upright. The face count (0 when
     * detection fails) is delivered through the view model's liveData.
     */
    fun processBitmap(bitmap: Bitmap) {
        val viewModel = viewModel3
        val image = InputImage.fromBitmap(bitmap, 0)
        viewModel.faceDetector.process(image)
            .addOnSuccessListener { faces -> viewModel.liveData.postValue(faces.size) }
            .addOnFailureListener { viewModel.liveData.postValue(0) }
    }

    /**
     * Delegates straight to startGeneration.
     */
    fun onGenerateClicked() {
        startGeneration()
    }

    fun startGeneration() {
        // Returns early once the view is gone, because the prompt and strength are read from the
        // binding.
        if (isBindingReleased()) return

        themeData?.let { current ->
            val prompt = binding!!.nameText.text.toString()
            // The face count (filterIndex) goes in as faceDetect, which prefixes the prompt.
            val currentFilterData = FilterData(
                prompt = prompt,
                strength = binding!!.progressSeekBar.progress,
                modelName = current.theme,
                faceDetect = filterIndex
            )
            // With isFromMain true and a theme present, the method builds currentFilterData and
            // then returns without opening any screen.
            if (!isFromMain) {
                resultFragment?.let { parent ->
                    val currentPhotoData = photoData
                    // The earlier gallery entry is passed on only when the result screen is in
                    // TRY_AGAIN mode; otherwise null is stored under that key.
                    val currentGalleryData =
                        if (parent.touchState == ResultStatus.TRY_AGAIN) parent.galleryData else null
                    val loadingFragment = LoadingFragment().apply {
                        arguments = Bundle().apply {
                            putSerializable("PHOTO_DATA", currentPhotoData)
                            putSerializable("THEME_DATA", current)
                            putSerializable("FILTER_DATA", currentFilterData)
                            putSerializable("GALLERY_DATA", currentGalleryData)
                            putString("SHARE_NAME", "")
                        }
                        resultFragment = parent
                    }

                    (parent.parentFragment as? ResultContainerFragment)?.let { root ->
                        val shareView =
                            (parent.binding as ResultScreenBinding).imgOriginal
                        parent.sharedElementReturnTransition = TransitionInflater.from(root.requireContext())
                            .inflateTransition(R.transition.change_image_transform)
                        parent.exitTransition =
                            TransitionInflater.from(root.requireContext())
                                .inflateTransition(R.transition.fade)
                        loadingFragment.sharedElementEnterTransition = TransitionInflater
                            .from(root.requireContext())
                            .inflateTransition(R.transition.change_image_transform)
                        loadingFragment.enterTransition = TransitionInflater
                            .from(root.requireContext())
                            .inflateTransition(android.R.transition.fade)
                        // Reordering is allowed so the shared-element and fade transitions can run
                        // together. The loading screen is added on top and the result is hidden
                        // rather than removed, and the back-stack entry lets Back bring the result
                        // back.
                        root.childFragmentManager.beginTransaction().run {
                            setReorderingAllowed(true)
                            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            addSharedElement(shareView, "")
                            add(R.id.root_layout_sub, loadingFragment)
                            hide(parent)
                            addToBackStack(null)
                            commit()
                        }
                    }

                    // Pops the newest entry of this fragment's own manager, which closes the
                    // editor and leaves the loading screen showing.
                    parentFragmentManager.popBackStack()
                    return
                }
                // With no result screen yet, opens a new container that shows its loading state
                // first and receives no gallery data.
                val currentPhotoData = photoData
                ResultContainerFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("PHOTO_DATA", currentPhotoData)
                        putSerializable("FILTER_DATA", currentFilterData)
                        putSerializable("THEME_DATA", current)
                        putString("SHARE_NAME", "")
                        putBoolean("IS_SHOW_LOADING", true)
                    }
                    resultFragment = null
                }.let { showFragmentSlideTop(it) }
            }
        }
    }

    /**
     * The analytics event is logged only when the host is MainActivity; the dialog is shown for
     * any attached activity.
     */
    fun showCreditPopup() {
        (activity as? MainActivity)?.let { mainActivity ->
            mainActivity.firebaseAnalytics.logEvent("show_credit_popup", null)
        }

        activity?.let {
            // Each callback wraps this fragment, so dialog actions are passed back to it: Generate
            // (shown while credits remain) starts the generation, Upgrade opens the premium sheet,
            // Buy logs purchase_credit_begin; onResultCallback gets the credit purchase result.
            val callBackGenerateAction = ActivityAction(this, 0)
            val callBackUpgradeAction = ActivityAction(this, 1)
            val callBackBuyAction = ActivityAction(this, 2)
            val callBackResult = MainActivityListener(this, 3)
            val fragmentManager = it.supportFragmentManager
            CreditsDialog().apply {
                this.buyAction = callBackBuyAction
                this.upgradeAction = callBackUpgradeAction
                this.generateAction = callBackGenerateAction
                this.onResultCallback = callBackResult
            }.show(fragmentManager, CreditsDialog::class.java.simpleName)
        }
    }

}
