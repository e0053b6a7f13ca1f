/*
 * Hosts the camera preview screen. onCreate reads an optional ThemeData argument and creates the
 * single-thread executor that onDestroy shuts down, and inflateBinding builds CameraPreviewBinding
 * from the inflated layout. setupViews applies dark system bars, checks the CAMERA permission and
 * wires click targets to CameraFragmentAction indexes 0 to 2. startCamera runs when the permission
 * is already granted, when it is granted, and again from action 2: once the process camera
 * provider is ready it binds a 1440x1440 preview and capture to this fragment.
 */
package camera.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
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
import app.ui.base.BaseFragment
import app.util.AppHelpers
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraFragment: BaseFragment<CameraPreviewBinding>()
{
    /**
     * Null when arguments are absent or THEME_DATA is not a ThemeData, because of the as? cast.
     */
    var themeData: ThemeData? = null

    /**
     * The capture use case of the last binding; null until the provider is ready.
     */
    var imageCapture: ImageCapture? = null
    /**
     * Created in onCreate and shut down in onDestroy, so onDestroy must not run before onCreate
     * or the lateinit read throws.
     */
    lateinit var cameraExecutor: ExecutorService
    /**
     * Starts with the back camera; action 2 toggles it between back and front.
     */
    var lensFacing: Int = CameraSelector.LENS_FACING_BACK

    val cameraSelector: CameraSelector
        get() = CameraSelector.Builder().requireLensFacing(lensFacing).build()

    /**
     * permissionLauncher is the one requestCameraPermission uses for CAMERA; a grant starts the
     * camera.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startCamera()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Retrieve theme data from arguments
        arguments?.let { args ->
            themeData = args.getSerializable("THEME_DATA") as? ThemeData
        }
        cameraExecutor = Executors.newSingleThreadExecutor()

        // Back is swallowed while the camera is open; cancel closes it.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    override fun inflateBinding(inflater: LayoutInflater, group: ViewGroup?): CameraPreviewBinding {
        val view = inflater.inflate(R.layout.fragment_camera, group, false)
        // missingId always names the view being looked up, so the exception reports the first
        // missing view in this fixed order. For example, a layout without btn_flip fails with that
        // view's resource name.
        var missingId = R.id.btn_cancel
        val btnCancel = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.btn_cancel)
        if (btnCancel != null) {
            missingId = R.id.btn_flip
            val btnFlip = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.btn_flip)
            if (btnFlip != null) {
                missingId = R.id.btn_take_photo
                val btnTakePhoto = ViewBindings.findChildViewById<ImageView>(view, R.id.btn_take_photo)
                if (btnTakePhoto != null) {
                    missingId = R.id.layout_action
                    // layout_action, tv_cancel and tv_flip are checked only for presence; they are
                    // not passed into the binding.
                    if (ViewBindings.findChildViewById<TableRow>(view, R.id.layout_action) != null) {
                        missingId = R.id.tv_cancel
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_cancel) != null) {
                            missingId = R.id.tv_flip
                            if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_flip) != null) {
                                missingId = R.id.viewFinder
                                val viewFinder = ViewBindings.findChildViewById<PreviewView>(view, R.id.viewFinder)
                                if (viewFinder != null) {
                                    missingId = R.id.white_space_bottom
                                    val whiteSpaceBottom = ViewBindings.findChildViewById<View>(view, R.id.white_space_bottom)
                                    if (whiteSpaceBottom != null) {
                                        missingId = R.id.white_space_top
                                        val whiteSpaceTop = ViewBindings.findChildViewById<View>(view, R.id.white_space_top)
                                        if (whiteSpaceTop != null) {
                                            // The root view is cast to ConstraintLayout, so the
                                            // layout's root must be one.
                                            return CameraPreviewBinding(view as ConstraintLayout, btnCancel, btnFlip,
                                                btnTakePhoto, viewFinder, whiteSpaceBottom, whiteSpaceTop)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        activity?.let {
            AppHelpers.applyDarkSystemBars(it)
        }

        // When the permission is already granted, the camera starts here, before the click actions
        // are wired.
        requestCameraPermission()

        binding!!.apply {
            // Swallows taps so they do not reach the screen underneath.
            AppHelpers.setClickAction(rootLayout, {})
            AppHelpers.setClickAction(imageView, CameraFragmentAction(this@CameraFragment, 0))
            AppHelpers.setClickAction(contentLayout, CameraFragmentAction(this@CameraFragment, 1))
            AppHelpers.setClickAction(controlsLayout, CameraFragmentAction(this@CameraFragment, 2))
        }
    }

    fun requestCameraPermission() {
        when {
            ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED -> {
                // Camera permission already granted
                startCamera()
            }
            // Both remaining branches launch the same CAMERA request, so the rationale check picks
            // a branch but not the outcome.
            shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) -> {
                permissionLauncher.launch(Manifest.permission.CAMERA)
            }
            else -> {
                // Directly request the permission
                permissionLauncher.launch(Manifest.permission.CAMERA)
            }
        }
    }

    fun startCamera() {
        val providerFuture = ProcessCameraProvider.getInstance(requireContext())
        providerFuture.addListener({
            // Binds only while the fragment is attached and its view exists.
            if (context == null || isBindingReleased()) return@addListener
            val provider = providerFuture.get()
            // Preview and capture both ask for a 1440x1440 target resolution.
            @Suppress("DEPRECATION")
            val preview = Preview.Builder().setTargetResolution(Size(1440, 1440)).build()
            preview.setSurfaceProvider(binding!!.previewView.surfaceProvider)
            @Suppress("DEPRECATION")
            imageCapture = ImageCapture.Builder().setTargetResolution(Size(1440, 1440)).build()
            OrientationListener(this, requireContext()).enable()
            try {
                provider.unbindAll()
                provider.bindToLifecycle(this, cameraSelector, preview, imageCapture)
            } catch (exception: Exception) {
                // A binding failure is logged and the unbound capture use case is dropped; the
                // preview stays blank.
                Log.e("CameraXApp", "Use case binding failed", exception)
                imageCapture = null
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

}
