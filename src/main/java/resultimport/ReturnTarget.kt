/*
 * Reads a theme and a camera flag from the fragment arguments in onCreate, then showResults puts
 * an image picker built from those values into the root_layout_sub container. onCreate must run
 * first; otherwise the picker gets a null theme and a false camera flag.
 */
package resultimport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import app.binding.FrameHostBinding
import app.iap.analytics.ImagePickerHostFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData
import app.ui.base.BaseFragment

class ReturnTarget : BaseFragment<FrameHostBinding>() {
    private var themeData: ThemeData? = null
    private var showCamera: Boolean = false
    /**
     * The view is inflated without attaching it to the parent, and the root must be a FrameLayout,
     * or the cast throws.
     */
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): FrameHostBinding {
        val view = inflater.inflate(R.layout.fragment_result_import, parent, false)
            ?: throw NullPointerException("rootView")
        val layout = view as FrameLayout
        return FrameHostBinding(layout)
    }

    override fun setupViews() {
        val imagePicker = ImagePickerHostFragment.newImagePickerFragment(themeData,showCamera,false)
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // replace removes any fragment already in the container, so repeated calls leave one
        // picker.
        fragmentTransaction.replace(R.id.root_layout_sub, imagePicker)
        fragmentTransaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // The safe cast leaves themeData null when the key is missing or holds another type.
            themeData = (bundle.getSerializable("THEME_DATA") as? ThemeData)
            showCamera = bundle.getBoolean("IS_SHOW_CAMERA", false)
        }
    }
}
