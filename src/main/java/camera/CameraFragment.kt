/*
 * Hosts a CameraX preview plus still capture. onCreate reads the navigation flags from arguments,
 * and setUpListeners asks for camera permission and wires three buttons to CameraAction types 0, 1
 * and 2 (capture, close, flip). Once permission is granted, startCamera binds preview and capture
 * to the view lifecycle using the current cameraSelector and publishes the new ImageCapture in
 * imageCapture. CameraAction reads that field. PhotoCaptureCallback later reads themeData,
 * isCallback and isFromMain to decide where to go after a photo is saved.
 */
package camera

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import app.base.BaseFragment
import app.generate.GenerateContract
import app.imageutil.ImageUtils
import app.loading.BackPressedCallback
import app.onboarding.InsetsListener
import com.caltabex.welnodor.databinding.FragmentCameraBinding
import com.caltabex.welnodor.model.ThemeData
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraFragment : BaseFragment<FragmentCameraBinding>() {

    /**
     * Filled from arguments in onCreate; the two flags stay false when no arguments are passed.
     */
    var themeData: ThemeData? = null
    var isCallback = false
    var isFromMain = false

    /**
     * Null until the first bind completes, and replaced on every later bind.
     */
    var imageCapture: ImageCapture? = null
    private lateinit var cameraExecutor: ExecutorService

    var generateFragment: GenerateContract? = null

    /**
     * Starts on the back camera and is toggled by CameraAction; it takes effect on the next
     * startCamera call.
     */
    var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    /**
     * Registered as property initializers so both launchers exist before the fragment is created,
     * which registerForActivityResult requires.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        CameraResultCallback(this, 0)
    )

    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CameraResultCallback(this, 1)
    )

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCameraBinding =
        FragmentCameraBinding.inflate(inflater, container, false)

    override fun setUpListeners() {
        activity?.let { activity ->
            ImageUtils.hideSystemBars(activity)
        }
        requestCameraPermission()

        // The numbers given to CameraAction pick its branch: 0 captures, 1 closes, 2 switches
        // camera.
        ImageUtils.setListener(binding.root, InsetsListener(9))
        ImageUtils.setListener(binding.btnTakePhoto, CameraAction(this, 0))
        ImageUtils.setListener(binding.btnCancel, CameraAction(this, 1))
        ImageUtils.setListener(binding.btnFlip, CameraAction(this, 2))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            themeData = bundle.getSerializable("THEME_DATA") as? ThemeData
            isCallback = bundle.getBoolean("IS_CALLBACK", false)
            isFromMain = bundle.getBoolean("IS_FROM_MAIN", false)
        }

        // Created once per fragment instance and shut down in onDestroy.
        cameraExecutor = Executors.newSingleThreadExecutor()
        activity?.let { activity ->
            activity.onBackPressedDispatcher?.addCallback(this, BackPressedCallback(true, 3))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    fun requestCameraPermission() {
        // If permission is already granted the camera starts at once; otherwise both branches
        // launch the system request, and the result goes to CameraResultCallback.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({
            // The provider can arrive after the fragment's view is gone; returning here avoids
            // touching binding without a view.
            if (view == null) return@addListener
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(binding.viewFinder.surfaceProvider)
            }
            val capture = ImageCapture.Builder().build()
            imageCapture = capture
            // Unbinding first lets a lens switch rebind cleanly, without the previous camera's use
            // cases staying attached.
            cameraProvider.unbindAll()
            // Bound to viewLifecycleOwner, so the camera is released when the view is destroyed,
            // not when the fragment is.
            cameraProvider.bindToLifecycle(viewLifecycleOwner, cameraSelector, preview, capture)
        }, ContextCompat.getMainExecutor(requireContext()))
    }
}
