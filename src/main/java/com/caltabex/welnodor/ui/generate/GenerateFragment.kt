/*
 * Lets the user set up one image generation by showing the chosen photo, a theme thumbnail and
 * name, a strength slider and a prompt text, and it runs ML Kit face detection on the photo
 * through FaceDetectionViewModel. onCreate fills photoData, themeData and galleryData from the
 * arguments. setupViews then decodes the photo, restores the prompt and strength, builds the
 * theme-picker popup and wires the listeners. Pressing generate packs prompt, strength, theme id
 * and seed into FilterData, then pops back, hands off to a LoadingFragment inside an existing
 * ResultHostFragment, or opens a new ResultHostFragment. updatePhoto swaps the photo later and
 * reruns detection.
 */
package com.caltabex.welnodor.ui.generate

import adapter.AiWelnoDorAdapter
import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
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
import androidx.camera.core.impl.i
import androidx.camera.core.processing.o_2
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.b_2
import androidx.transition.TransitionInflater
import androidx.viewbinding.ViewBindings
import base.BaseFragment
import app.callbacks.DeferredAction
import app.callbacks.DelegatingObserver
import camera.CameraFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.f
import com.google.android.gms.internal.mlkit_vision_face_bundled.a
import com.google.mlkit.vision.common.InputImage
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.custom.CustomRoundImage
import com.caltabex.welnodor.ui.custom.CustomSeekBar
import com.caltabex.welnodor.ui.dialog.credits.CreditsPopup
import com.caltabex.welnodor.ui.loading.LoadingFragment
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.welnodor.ui.result.ActionPick
import com.caltabex.welnodor.ui.result.ResultFragment
import common.RootClickAction
import databinding.FragmentGenerateBinding
import app.generate.BackPressCallback
import app.generate.FaceDetectionViewModel
import app.generate.FragmentActionCallback
import app.generate.GenerateContract
import app.generate.GenerateObserverCallback
import app.generate.ObserverFunctionWrapper
import app.generate.PopupDismissListener
import app.generate.ViewActionCallback
import navigation.ReturnTarget
import app.result.ResultCallback
import app.result.ResultHostFragment
import util.getBitmapFromUri
import util.getDefaultBitmap
import util.getThemes
import util.setOnClick
import util.updateActivityUi

class GenerateFragment() : BaseFragment<FragmentGenerateBinding>(), GenerateContract {
    /**
     * Scoped to this fragment by viewModels(); it holds the faceDetector used by detectFaces and
     * the progress LiveData observed at the end of setupViews.
     */
    val viewModel: FaceDetectionViewModel by viewModels()

    var photoData: PhotoData? = null
    var themeData: ThemeData? = null
    var galleryData: GalleryData? = null
    /**
     * When set, generate treats it as a ResultFragment and opens loading inside that fragment's
     * host; when null, generate opens a new ResultHostFragment.
     */
    var callback: ResultCallback? = null
    /**
     * Read from the IS_FROM_MAIN argument; when true, generate only pops returnTarget's back
     * stack.
     */
    var isFromMain = false
    var returnTarget: ReturnTarget? = null
    /**
     * Passed unchanged into FilterData; nothing in this class changes it from 0.
     */
    var seed = 0

    /**
     * Looks up every expected child, including some that FragmentGenerateBinding does not keep,
     * such as the guidelines, layout_gender and tv_strength, so a layout lacking any of them fails
     * here with its resource name instead of later.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentGenerateBinding {
        val view = inflater.inflate(R.layout.fragment_generate, container, false)
        // Reports the first required child view that is missing from the layout
        fun missing(id: Int): Nothing = throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(id)
        )

        val btnChangeFilter = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.btn_change_filter)
            ?: missing(R.id.btn_change_filter)
        val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_close)
            ?: missing(R.id.btn_close)
        val btnGenerate = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_generate)
            ?: missing(R.id.btn_generate)
        ViewBindings.findChildViewById<ImageView>(view, R.id.btn_info_strength)
            ?: missing(R.id.btn_info_strength)
        val btnPickPhoto = ViewBindings.findChildViewById<TextView>(view, R.id.btn_pick_photo)
            ?: missing(R.id.btn_pick_photo)
        val btnTextInput = ViewBindings.findChildViewById<LinearLayout>(view, R.id.btn_text_input)
            ?: missing(R.id.btn_text_input)
        val cardLoading = ViewBindings.findChildViewById<CardView>(view, R.id.card_loading)
            ?: missing(R.id.card_loading)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.frame_loading)
            ?: missing(R.id.frame_loading)
        val frameRootLoading = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.frame_root_loading)
            ?: missing(R.id.frame_root_loading)
        val frameTitleStrength = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.frame_title_strength)
            ?: missing(R.id.frame_title_strength)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline38) ?: missing(R.id.guideline38)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline39) ?: missing(R.id.guideline39)
        val imgPhoto = ViewBindings.findChildViewById<ImageView>(view, R.id.img_photo)
            ?: missing(R.id.img_photo)
        val imgTheme = ViewBindings.findChildViewById<CustomRoundImage>(view, R.id.img_theme)
            ?: missing(R.id.img_theme)
        ViewBindings.findChildViewById<TableRow>(view, R.id.layout_gender) ?: missing(R.id.layout_gender)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_strength)
            ?: missing(R.id.layout_strength)
        // The layout's root must itself be a ConstraintLayout; any other root type makes this cast
        // throw ClassCastException.
        val rootLayout = view as ConstraintLayout
        val seekBar = ViewBindings.findChildViewById<CustomSeekBar>(view, R.id.seek_bar)
            ?: missing(R.id.seek_bar)
        val tvInputTextValue = ViewBindings.findChildViewById<TextView>(view, R.id.tv_input_text_value)
            ?: missing(R.id.tv_input_text_value)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_strength) ?: missing(R.id.tv_strength)
        val tvStrengthValue = ViewBindings.findChildViewById<TextView>(view, R.id.tv_strength_value)
            ?: missing(R.id.tv_strength_value)
        val tvTheme = ViewBindings.findChildViewById<TextView>(view, R.id.tv_theme)
            ?: missing(R.id.tv_theme)
        ViewBindings.findChildViewById<FrameLayout>(view, R.id.view_start) ?: missing(R.id.view_start)

        // Arguments are positional, so their order has to match the FragmentGenerateBinding
        // constructor.
        return FragmentGenerateBinding(
            rootLayout, btnChangeFilter, btnClose, btnGenerate, btnPickPhoto, btnTextInput,
            cardLoading, frameRootLoading, frameTitleStrength, imgPhoto, imgTheme, seekBar,
            tvInputTextValue, tvStrengthValue, tvTheme
        )
    }

    override fun setupViews() {
        // Each GenerateObserverCallback gets this fragment plus a different integer (4 here, then
        // 5, 2, and 0 in showCreditsPopup), so one callback class is reused for several observers.
        mainViewModel.photoLiveData.observe(
            viewLifecycleOwner,
            DelegatingObserver(14, GenerateObserverCallback(this@GenerateFragment, 4))
        )

        f.h(mainViewModel.photoLiveData, mainViewModel.themeLiveData)
            .observe(
                viewLifecycleOwner,
                DelegatingObserver(14, GenerateObserverCallback(this@GenerateFragment, 5))
            )

        // The shared-element enter transition waits until the scaled photo is set on imgPhoto. It
        // is resumed whether or not a bitmap was decoded.
        postponeEnterTransition()
        // Shared elements are matched by transition name, so this has to equal the name given to
        // the photo view by the fragment that opened this one.
        ViewCompat.setTransitionName(binding.imgPhoto, "IMG_PHOTO")

        // A nonzero id means a MediaStore image read through its content URI, id 0 means a file
        // path in imageFromFile, and no photo at all falls back to getDefaultBitmap.
        val bitmap = if (photoData != null) {
            if (photoData!!.id != 0L) {
                val source = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoData!!.id
                )
                getBitmapFromUri(context, source)
            } else {
                BitmapFactory.decodeFile(photoData!!.imageFromFile)
            }
        } else {
            getDefaultBitmap(this@GenerateFragment)
        }

        if (bitmap != null) {
            // Downscale the photo so that its longer side is at most 720 px
            val ratio = bitmap.width.toFloat() / bitmap.height
            val maxWidth = minOf(bitmap.width, 720)
            val maxHeight = minOf(bitmap.height, 720)
            // For a 1440×960 photo, ratio is 1.5, so width becomes min(1440, 720) = 720 and height
            // 720 / 1.5 = 480. A 960×1440 photo gives 480×720, and an 800×600 photo gives 720×540.
            // Square photos take the else branches with ratio 1.0.
            val scaledWidth: Number = if (ratio > 1.0f) maxWidth else maxHeight * ratio
            val scaledHeight: Number = if (ratio > 1.0f) maxWidth / ratio else maxHeight
            val scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth.toInt(), scaledHeight.toInt(), true)
            binding.imgPhoto.setImageBitmap(scaled)
            val width = scaled.width
            val height = scaled.height
            // View.post queues the work on the view's message queue, so it runs after this setup
            // returns, with the scaled size. It is skipped when isInactive() reports true.
            if (!isInactive()) {
                binding.frameTitleStrength.post(o_2(this, width, height, 1))
            }
            startPostponedEnterTransition()
            activity?.let { updateActivityUi(it) }
            // Detection runs on the downscaled bitmap, so any face positions it reports are in the
            // scaled size, not the source photo's.
            detectFaces(scaled)
        } else {
            startPostponedEnterTransition()
        }

        // Without gallery data the slider starts at 0.5 and its label reads "0.5". With gallery
        // data the saved prompt and strength are restored.
        if (galleryData == null) {
            binding.seekBar.progress = 0.5f
            binding.tvStrengthValue.text = binding.seekBar.progress.toString()
        } else {
            binding.tvInputTextValue.text = galleryData!!.prompt
            binding.seekBar.progress = galleryData!!.strength
            binding.tvStrengthValue.text = galleryData!!.strength.toString()
        }

        // Only a theme with an empty id is replaced, by the first entry from getThemes or by null
        // if that list is empty. A null themeData makes the check false and stays null.
        if (themeData?.theme?.isEmpty() == true) {
            val themes = getThemes(requireContext())
            themeData = themes.firstOrNull()
        }

        // With no theme, the thumbnail and name keep whatever the layout shows.
        themeData?.let { theme ->

            Glide.with(this)
                .load(theme.thumb)
                .into(binding.imgTheme)

            binding.tvTheme.text = theme.name

        }

        // Set up popup
        val popupInflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so the popup's root must itself be a ConstraintLayout, as the
        // cast below requires.
        val popupView = popupInflater.inflate(R.layout.popup_change_filter, null, false)
        fun missing(id: Int): Nothing = throw NullPointerException(
            "Missing required view with ID: " + popupView.resources.getResourceName(id)
        )
        ViewBindings.findChildViewById<ImageView>(popupView, R.id.img_arrow) ?: missing(R.id.img_arrow)
        val rycFilter = ViewBindings.findChildViewById<RecyclerView>(popupView, R.id.ryc_filter)
            ?: missing(R.id.ryc_filter)
        ViewBindings.findChildViewById<TextView>(popupView, R.id.tv_change_filter)
            ?: missing(R.id.tv_change_filter)
        val popupRoot = popupView as ConstraintLayout
        // Width fills the parent and height wraps the list. The true flag makes the window
        // focusable, so it takes input focus while shown.
        val popupWindow = PopupWindow(
            popupRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        // A click anywhere on the popup's root goes to a PopupDismissListener built around this
        // window.
        popupRoot.setOnClickListener(PopupDismissListener(popupWindow, 0))
        // Measuring with UNSPECIFIED specs gives the popup its natural size before it is ever
        // shown. Until then it would have no measured size.
        popupRoot.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val themeList = getThemes(requireContext())
        val aiWelnoDorAdapter = AiWelnoDorAdapter(themeList)
        // The adapter's callback gets the popup window as well as this fragment, so picking a
        // theme can act on both.
        aiWelnoDorAdapter.callback = ViewActionCallback(0, this@GenerateFragment, popupWindow)
        val layoutManager = LinearLayoutManager(
            requireContext(), RecyclerView.HORIZONTAL, false
        )
        rycFilter.adapter = aiWelnoDorAdapter
        rycFilter.layoutManager = layoutManager

        // Set up button click listeners
        binding.btnChangeFilter.setOnClick(DeferredAction(3, popupWindow, this@GenerateFragment))
        // The same popupWindow is handed to btnChangeFilter's action. Each FragmentActionCallback
        // below carries a distinct integer from 3 to 7, one per view.
        with(binding) {
            root.setOnClick(RootClickAction(9))
            btnClose.setOnClick(FragmentActionCallback(this@GenerateFragment, 3))
            frameRootLoading.setOnClick(FragmentActionCallback(this@GenerateFragment, 4))
            btnPickPhoto.setOnClick(FragmentActionCallback(this@GenerateFragment, 5))
            btnGenerate.setOnClick(FragmentActionCallback(this@GenerateFragment, 6))
            btnTextInput.setOnClick(FragmentActionCallback(this@GenerateFragment, 7))
            seekBar.setOnProgressValueListener(b_2(this, 8))
        }


        // progress belongs to this fragment's own viewModel, not to mainViewModel.
        viewModel.progress.observe(
            viewLifecycleOwner,
            ObserverFunctionWrapper(0, GenerateObserverCallback(this@GenerateFragment, 2))
        )
    }

    /**
     * Runs before any view exists, so setupViews already sees photoData, themeData and
     * galleryData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            photoData = it.getSerializable("PHOTO_DATA") as? PhotoData
            themeData = it.getSerializable("THEME_DATA") as? ThemeData
            galleryData = it.getSerializable("GALLERY_DATA") as? GalleryData
            it.getBoolean("RESULT_ADVANCE", false)
            isFromMain = it.getBoolean("IS_FROM_MAIN", false)
        }

        // A gallery item without a theme argument reopens with the theme whose id equals its
        // idFilter. If none matches, the theme with id "default" is used. If that is also absent,
        // themeData stays null and generate returns early.
        if (themeData == null && galleryData != null) {
            themeData = getThemes(requireContext()).find {
                it.theme == galleryData?.idFilter
            } ?: getThemes(requireContext()).find {
                it.theme == "default"
            }
        }

        // The same image-transform transition is used for enter and return, so the photo morphs in
        // both directions.
        sharedElementEnterTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.change_image_transform)
        sharedElementReturnTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.change_image_transform)

        // Registered with this fragment as lifecycle owner, so the back callback is only active
        // while the fragment is at least started and is removed when it is destroyed.
        activity?.onBackPressedDispatcher?.also {
            it.addCallback(
                this@GenerateFragment, BackPressCallback(this@GenerateFragment, 0)
            )
        }
    }

    /**
     * Wraps the bitmap with rotation 0, so its pixels are taken as already upright, and passes it
     * to the view model's faceDetector. Success and failure go to listeners built around
     * viewModel.
     */
    fun detectFaces(bitmap: Bitmap) {
        val viewModel = viewModel
        val image = InputImage.fromBitmap(bitmap, 0)
        viewModel.faceDetector.process(image)
            .addOnSuccessListener(i(b_2(viewModel, 9), 12))
            .addOnFailureListener(i(viewModel, 13))
    }

    fun onGenerateClicked() {
        generate()
    }

    /**
     * Builds FilterData from the prompt label, the slider value, the theme id and seed. It then
     * takes one of three exits: pop returnTarget's stack when opened from main, add a
     * LoadingFragment into the existing result host when callback is set, or open a new
     * ResultHostFragment.
     */
    fun generate() {
        // Returns without doing anything when isInactive() reports true or when no theme is
        // selected.
        if (isInactive()) return
        val theme = themeData ?: return

        val text = binding.tvInputTextValue.text.toString()
        val themeId = theme.theme
        val strength = binding.seekBar.progress

        val filterData = FilterData(
            text, strength = strength, idFilter = themeId, seed = seed
        )

        if (isFromMain) {
            // If returnTarget is null, this branch does nothing.
            returnTarget?.let { it.parentFragmentManager.popBackStack() }
        } else {
            val editedPhoto = photoData
            callback?.apply {
                // callback has to be a ResultFragment here; any other ResultCallback makes this
                // cast throw ClassCastException.
                val resultFragment = this as ResultFragment
                // The previous gallery item is forwarded only for TRY_AGAIN; any other actionPick
                // sends null.
                val gd = if (resultFragment.actionPick == ActionPick.TRY_AGAIN)
                    resultFragment.galleryData else null
                val loadingFragment = LoadingFragment()
                val args = Bundle().apply {
                    putSerializable("PHOTO_DATA", editedPhoto)
                    putSerializable("THEME_DATA", theme)
                    putSerializable("FILTER_DATA", filterData)
                    putSerializable("GALLERY_DATA", gd)
                    putString("SHARE_NAME", "")
                }
                loadingFragment.arguments = args
                loadingFragment.resultFragment = resultFragment
                // Without a ResultHostFragment parent no transaction is made, but this fragment is
                // still popped below.
                val parentFragment = resultFragment.parentFragment as? ResultHostFragment
                if (parentFragment != null) {
                    val imgPhoto = resultFragment.binding.imageResultView

                    // The result fragment fades out while its image morphs, and the loading
                    // fragment fades in and receives the morph.
                    resultFragment.sharedElementReturnTransition =
                        TransitionInflater.from(parentFragment.requireContext())
                            .inflateTransition(R.transition.change_image_transform)
                    resultFragment.exitTransition =
                        TransitionInflater.from(parentFragment.requireContext())
                            .inflateTransition(R.transition.fade)

                    loadingFragment.sharedElementEnterTransition =
                        TransitionInflater.from(parentFragment.requireContext())
                            .inflateTransition(R.transition.change_image_transform)
                    loadingFragment.enterTransition =
                        TransitionInflater.from(parentFragment.requireContext())
                            .inflateTransition(android.R.transition.fade)

                    // Reordering is allowed so the shared-element transition can run between the
                    // two fragments. The result fragment is hidden rather than removed, so popping
                    // this back-stack entry shows it again.
                    parentFragment.childFragmentManager.beginTransaction().apply {
                        setReorderingAllowed(true)
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        addSharedElement(imgPhoto, "")
                        add(R.id.root_layout_sub, loadingFragment)
                        hide(resultFragment)
                        addToBackStack(null)
                        commit()
                    }
                }
                // Runs whether or not the transaction above was made, removing this fragment from
                // its own manager.
                this@GenerateFragment.parentFragmentManager.popBackStack()
            } ?: run {
                val resultHostFragment = ResultHostFragment()
                resultHostFragment.arguments = Bundle().apply {
                    putSerializable("PHOTO_DATA", editedPhoto)
                    putSerializable("FILTER_DATA", filterData)
                    putSerializable("THEME_DATA", theme)
                    putString("SHARE_NAME", "")
                    putBoolean("IS_SHOW_LOADING", true)
                }
                // The new host gets no callback and is handed to navigateTo with CameraFragment's
                // simple class name.
                resultHostFragment.callback = null
                navigateTo(resultHostFragment, CameraFragment::class.java.simpleName)
            }
        }
    }

    /**
     * Replaces the photo after setup, with resetState running first. The bitmap is decoded the
     * same three ways as in setupViews, but it is shown and sent to face detection at its decoded
     * size, without the 720 px cap. A failed decode leaves the previous image on screen and skips
     * detection.
     */
    fun updatePhoto(photo: PhotoData?) {
        photoData = photo
        resetState()
        val bitmap = if (photo != null) {
            if (photo.id != 0L) {
                val source = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.id
                )
                getBitmapFromUri(context, source)
            } else {
                BitmapFactory.decodeFile(photo.imageFromFile)
            }
        } else {
            getDefaultBitmap(this@GenerateFragment)
        }
        if (bitmap != null) {
            binding.imgPhoto.setImageBitmap(bitmap)
            val width = bitmap.width
            val height = bitmap.height
            if (!isInactive()) {
                binding.frameTitleStrength.post(o_2(this, width, height, 1))
            }
            detectFaces(bitmap)
        }
    }

    /**
     * Logs "show_credit_popup" only when hosted by MainActivity, then shows CreditsPopup under its
     * simple class name.
     */
    fun showCreditsPopup() {
        (activity as? MainActivity)?.let { a.i(it.analytics, "show_credit_popup") }
        // Without an attached activity nothing is shown.
        activity?.let {
            val creditsPopup = CreditsPopup()
            // Tags 0 to 2 are used here and 3 to 7 on the views in setupViews, so each
            // FragmentActionCallback carries a different integer.
            creditsPopup.creditPurchaseListener = FragmentActionCallback(this@GenerateFragment, 0)
            creditsPopup.freeCreditListener = FragmentActionCallback(this@GenerateFragment, 1)
            creditsPopup.upgradeListener = FragmentActionCallback(this@GenerateFragment, 2)
            creditsPopup.creditsCallback = GenerateObserverCallback(this@GenerateFragment, 0)
            creditsPopup.show(it.supportFragmentManager, CreditsPopup::class.java.simpleName)
        }
    }
}
