/*
 * Shows a live CameraX preview and saves photos to a file. inflateBinding checks that every
 * required child view exists before building the binding, and initViews then sets dark system
 * bars, checks the camera permission and wires the capture, cancel and flip buttons. Once
 * permission is granted, startCamera binds a new Preview and ImageCapture for the current
 * cameraSelector to this fragment's lifecycle and stores the capture use case in imageCapture. The
 * capture button and OrientationListener both act on that field, so nothing can be captured until
 * a bind has run. An empty callback registered in onCreate consumes system back presses.
 */
package com.caltabex.welnodor.ui.camera

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.binding.CameraPreviewBinding
import app.ui.dialog.ImageSaveCallback
import com.caltabex.welnodor.R
import com.caltabex.welnodor.base.BaseFragment
import com.caltabex.welnodor.model.ThemeData
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import listener.CameraListener
import util.applyDarkSystemBars
import util.applyLightSystemBars
import util.getCameraImageFile
import util.setDebouncedClickListener

class CameraFragment : BaseFragment<CameraPreviewBinding>() {
    /**
     * Filled from the "THEME_DATA" argument in onCreate; it stays null when the argument is
     * missing or is not a ThemeData.
     */
    var themeData: ThemeData? = null
    var isCallback = false
    lateinit var cameraExecutor: ExecutorService
    /**
     * Null until startCamera's listener first runs, and replaced with a new instance on every
     * later call to startCamera.
     */
    var imageCapture: ImageCapture? = null
    /**
     * Only ever holds DEFAULT_BACK_CAMERA or DEFAULT_FRONT_CAMERA, because btnFlip toggles between
     * exactly these two.
     */
    var cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    var isFromMain = false
    var cameraListener: CameraListener? = null

    companion object {
        const val DEFAULT_MODE = 0
    }

    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            startCamera()
        }
    }

    /**
     * Whatever result the launched activity returns, the permission is checked again, so the
     * camera starts if the permission was granted in the meantime.
     */
    val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            checkCameraPermission()
        }

    /**
     * Enabled from construction and does nothing, so while it is registered, back presses are
     * consumed without leaving the screen.
     */
    class BackPressedCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {}
    }

    class OrientationListener(
        val cf: CameraFragment,
        context: Context
    ) : OrientationEventListener(context) {
        /**
         * Maps device degrees to a Surface rotation in the opposite direction. For example, 90
         * falls in 45..134 and gives ROTATION_270. Values 0–44 and 315–359, and
         * ORIENTATION_UNKNOWN (-1), keep ROTATION_0.
         */
        override fun onOrientationChanged(orientation: Int) {
            var rotation = Surface.ROTATION_0
            when (orientation) {
                in 45..134 -> rotation = Surface.ROTATION_270
                in 135..224 -> rotation = Surface.ROTATION_180
                in 225..314 -> rotation = Surface.ROTATION_90
            }
            cf.imageCapture?.targetRotation = rotation
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): CameraPreviewBinding {
        val view = inflater.inflate(R.layout.fragment_camera, container, false)
        // Tracks the view being looked up so a missing one can be reported by name
        var id = R.id.btn_cancel
        // Each lookup runs only if the previous one succeeded. If btn_flip is absent, id still
        // holds btn_flip when the chain falls through to the throw.
        val btnCancel = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.btn_cancel)
        if (btnCancel != null) {
            id = R.id.btn_flip
            val btnFlip = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.btn_flip)
            if (btnFlip != null) {
                id = R.id.btn_take_photo
                val btnTakePhoto = ViewBindings.findChildViewById<ImageView>(view, R.id.btn_take_photo)
                if (btnTakePhoto != null) {
                    id = R.id.layout_action
                    // These views are only checked for presence and are not passed into the
                    // binding.
                    if (ViewBindings.findChildViewById<TableRow>(view, R.id.layout_action) != null) {
                        id = R.id.tv_cancel
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_cancel) != null) {
                            id = R.id.tv_flip
                            if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_flip) != null) {
                                id = R.id.viewFinder
                                val viewFinder = ViewBindings.findChildViewById<PreviewView>(view, R.id.viewFinder)
                                if (viewFinder != null) {
                                    id = R.id.white_space_bottom
                                    if (ViewBindings.findChildViewById<View>(view, R.id.white_space_bottom) != null) {
                                        id = R.id.white_space_top
                                        if (ViewBindings.findChildViewById<View>(view, R.id.white_space_top) != null) {
                                            // The layout's root must be a ConstraintLayout, or
                                            // this cast fails.
                                            return CameraPreviewBinding(
                                                view as ConstraintLayout,
                                                btnCancel,
                                                btnFlip,
                                                btnTakePhoto,
                                                viewFinder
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
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
        activity?.applyDarkSystemBars()
        checkCameraPermission()

        with(binding) {
            root.setDebouncedClickListener { /* Intercept clicks */ }

            btnTakePhoto.setDebouncedClickListener {
                val imageCapture = imageCapture

                // This does nothing until startCamera has stored a use case, and it also does
                // nothing once the fragment is detached.
                if (imageCapture == null || context == null) {
                    return@setDebouncedClickListener
                }

                goBack()

                val photoFile = run { requireContext().getCameraImageFile() }
                val metadata = ImageCapture.Metadata().apply {
                    // For the front camera, this marks the saved image as mirrored so it matches
                    // the mirrored preview.
                    isReversedHorizontal = (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA)
                }
                val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
                    .setMetadata(metadata)
                    .build()

                // The result is delivered on the main thread to an ImageSaveCallback that holds
                // this fragment.
                imageCapture.takePicture(
                    outputOptions,
                    ContextCompat.getMainExecutor(requireContext()),
                    ImageSaveCallback(this@CameraFragment)
                )
            }

            btnCancel.setDebouncedClickListener {
                // Switches to light system bars before popping, the opposite of the dark bars set
                // when the views are created.
                activity?.applyLightSystemBars()
                parentFragmentManager.popBackStack()
            }

            btnFlip.setDebouncedClickListener {
                cameraSelector =
                    if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                        CameraSelector.DEFAULT_FRONT_CAMERA
                    } else {
                        CameraSelector.DEFAULT_BACK_CAMERA
                    }
                // Rebinding is needed because the selector is read only inside startCamera's
                // listener.
                startCamera()
            }
        }
    }

    /**
     * If the permission is already granted, the camera starts at once. Otherwise a request is
     * launched, and permissionLauncher starts the camera only if the user grants it, so a denial
     * leaves the preview unbound.
     */
    fun checkCameraPermission() {
        when {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED -> {
                startCamera()
            }

            else -> {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                permissionLauncher.launch(Manifest.permission.CAMERA)
            }
        }
    }

    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({
            // The provider future can complete after the view is gone, and binding.viewFinder
            // would then be unusable.
            if (isBindingNull()) return@addListener
            val cameraProvider = cameraProviderFuture.get()

            val preview = Preview.Builder()
                .build()
                .also {
                    it.setSurfaceProvider(binding.viewFinder.surfaceProvider)
                }

            val imageCapture = ImageCapture.Builder().build()
            this.imageCapture = imageCapture

            val cameraSelector = this.cameraSelector

            try {
                // Releasing all earlier use cases first lets a flip rebind with the other camera.
                // Binding to this fragment ties the camera to the fragment's lifecycle.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, imageCapture
                )
            } catch(exception: Exception) {
                // A failed bind is only logged, so no preview is shown.
                exception.printStackTrace()
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments leave the declared defaults: null and false.
        arguments?.let {
            themeData = it.getSerializable("THEME_DATA") as? ThemeData
            isCallback = it.getBoolean("IS_CALLBACK", false)
            isFromMain = it.getBoolean("IS_FROM_MAIN", false)
        }
        // Created here and shut down in onDestroy, so it exists for the fragment's whole lifetime.
        cameraExecutor = Executors.newSingleThreadExecutor()

        // Passing this fragment as the lifecycle owner removes the callback when the fragment is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressedCallback())
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }
}
