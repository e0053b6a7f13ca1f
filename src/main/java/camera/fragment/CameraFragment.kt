/*
 * Hosts the camera preview screen. E reads an optional ThemeData argument and creates the
 * single-thread executor that G shuts down, and inflateBinding builds CameraPreviewBinding from
 * the inflated layout. setupViews applies dark system bars, checks the CAMERA permission and wires
 * click targets to CameraFragmentAction indexes 0 to 2. startCamera runs when the permission is
 * already granted and again from action 2. It reuses one future stored in
 * ProcessCameraProvider.g_2 and passes the derived future, together with this fragment, to r3.c0_2
 * on the main executor.
 */
package camera.fragment

import app.dispatch.f0_2

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.v0_2
import androidx.fragment.app.w_2

import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData

import app.util.AppHelpers
import app.binding.CameraPreviewBinding
import app.generate2.ItemPagerHalloweenBinding
import app.ui.base.BaseFragment
import app.onboarding.DataFactory

import x.c0_2
import x.p_2
import x.t_2

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraFragment: BaseFragment<CameraPreviewBinding>()
{
    /**
     * Null when arguments are absent or THEME_DATA is not a ThemeData, because of the as? cast.
     */
    var themeData: ThemeData? = null

    var cameraProvider: c0_2? = null
    /**
     * Created in E and shut down in G, so G must not run before E or the lateinit read throws.
     */
    lateinit var cameraExecutor: ExecutorService
    /**
     * Starts as p_2.c; action 2 toggles it between p_2.c and p_2.b.
     */
    var lensFacing: p_2 = p_2.c

    /**
     * permissionLauncher is the one requestCameraPermission uses for CAMERA.
     */
    val permissionLauncher = S(CollectionViewHolder(this, 0), v0_2(3)) as w_2
    val permissionSettingsLauncher = S(CollectionViewHolder(this, 1), v0_2(4)) as w_2

    override fun E(bundle: Bundle?) {
        super.E(bundle)
        // Retrieve theme data from arguments
        f_2?.let { args ->
            themeData = args.getSerializable("THEME_DATA") as? ThemeData
        }
        cameraExecutor = Executors.newSingleThreadExecutor()

        n()?.j()?.a(this, ItemPagerHalloweenBinding(3, true))
    }

    override fun G() {
        w0 = true
        cameraExecutor.shutdown()
    }

    override fun inflateBinding(inflater: LayoutInflater, group: ViewGroup?): c6.a_2 {
        val view = inflater.inflate(R.layout.fragment_camera, group, false)
        // missingId always names the view being looked up, so the exception reports the first
        // missing view in this fixed order. For example, a layout without btn_flip fails with that
        // view's resource name.
        var missingId = R.id.btn_cancel
        val btnCancel = h7.a_2.c(view, R.id.btn_cancel) as ConstraintLayout?
        if (btnCancel != null) {
            missingId = R.id.btn_flip
            val btnFlip = h7.a_2.c(view, R.id.btn_flip) as ConstraintLayout?
            if (btnFlip != null) {
                missingId = R.id.btn_take_photo
                val btnTakePhoto = h7.a_2.c(view, R.id.btn_take_photo) as ImageView?
                if (btnTakePhoto != null) {
                    missingId = R.id.layout_action
                    // layout_action, tv_cancel and tv_flip are checked only for presence; they are
                    // not passed into the binding.
                    if ((h7.a_2.c(view, R.id.layout_action) as TableRow?) != null) {
                        missingId = R.id.tv_cancel
                        if ((h7.a_2.c(view, R.id.tv_cancel) as TextView?) != null) {
                            missingId = R.id.tv_flip
                            if ((h7.a_2.c(view, R.id.tv_flip) as TextView?) != null) {
                                missingId = R.id.viewFinder
                                val viewFinder = h7.a_2.c(view, R.id.viewFinder) as PreviewView?
                                if (viewFinder != null) {
                                    missingId = R.id.white_space_bottom
                                    val whiteSpaceBottom = h7.a_2.c(view, R.id.white_space_bottom)
                                    if (whiteSpaceBottom != null) {
                                        missingId = R.id.white_space_top
                                        val whiteSpaceTop = h7.a_2.c(view, R.id.white_space_top)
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
        n()?.let {
            AppHelpers.applyDarkSystemBars(it)
        }

        // When the permission is already granted, the camera starts here, before the click actions
        // are wired.
        requestCameraPermission()

        binding.apply {

            AppHelpers.setClickAction(rootLayout, DataFactory(11))
            AppHelpers.setClickAction(imageView, CameraFragmentAction(this@CameraFragment, 0))
            AppHelpers.setClickAction(contentLayout, CameraFragmentAction(this@CameraFragment, 1))
            AppHelpers.setClickAction(controlsLayout, CameraFragmentAction(this@CameraFragment, 2))
        }
    }

    fun requestCameraPermission() {
        when {
            i1.c_2.checkSelfPermission(U(),
                android.Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED -> {
                // Camera permission already granted
                startCamera()
            }
            // Both remaining branches launch the same CAMERA request, so c0's result picks a
            // branch but not the outcome.
            c0(android.Manifest.permission.CAMERA) -> {
                permissionLauncher.a(android.Manifest.permission.CAMERA)
            }
            else -> {
                // Directly request the permission
                permissionLauncher.a(android.Manifest.permission.CAMERA)
            }
        }
    }

    fun startCamera() {
        val context = U()
        val provider = ProcessCameraProvider.g_2
        // Initialize the shared camera future once
        val cameraXFuture = synchronized(provider.a) {
            var current = provider.b
            if (current == null) {
                val cameraX = t_2(context)
                current = x.c_2.h(androidx.camera.lifecycle.c_2(0, provider, cameraX))
                provider.b = current
            }
            current
        }
        val providerFunction = androidx.camera.lifecycle.d_2(context, 0)
        val transformFunction = f0_2(providerFunction, 3)
        val directExecutor = w8.d_2.h()
        // The shared future is chained through providerFunction wrapped in f0_2, using c0.k_2.f
        // with w8.d_2.h() as the executor.
        val providerFuture = c0.k_2.f(cameraXFuture, b7.d_2(transformFunction), directExecutor)
        // r3.c0_2 receives the chained future and this fragment and is run on the main executor.
        providerFuture.a(r3.c0_2(22, providerFuture, this), i1.c_2.getMainExecutor(U()))
    }

}
