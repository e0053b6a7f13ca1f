/*
 * Hosts ImagePickerFragment inside its own layout and carries its options across. onCreate copies
 * the flags from the arguments into fields, and setupViews passes those fields and
 * callbackListener to a new child picker. callbackListener is copied only when setupViews runs, so
 * it must be set before then to reach the picker. popSelf and openGenerate move navigation to the
 * parent fragment's managers when the parent is a ReturnTarget.
 */
package app.iap.analytics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.transition.TransitionInflater
import app.binding.FrameHostBinding
import app.ui.base.BaseFragment
import callback.PickerCallback
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.image_picker.ImagePickerFragment
import navigation.FragmentFactory
import resultimport.ReturnTarget

class ImagePickerHostFragment :
    BaseFragment<FrameHostBinding>() {

    var theme: ThemeData? = null

    var isShowCamera = false

    var isCallback = false

    var isFromMain = false

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FrameHostBinding {
        // The layout's root must be a FrameLayout, or the cast throws; it is inflated without
        // attaching, since the binding's root is returned to the caller.
        val view = inflater.inflate(R.layout.fragment_import_image_main, container, false)
            ?: throw NullPointerException("rootView")
        val layout = view as FrameLayout
        return FrameHostBinding(layout)
    }

    override fun setupViews() {
        // IS_CALLBACK_TO_RESULT is not forwarded to the child picker.
        val fragment = ImagePickerFragment()
        fragment.arguments = Bundle().apply {
            putSerializable("THEME_DATA", theme)
            putBoolean("IS_SHOW_CAMERA", isShowCamera)
            putBoolean("IS_CALLBACK", isCallback)
            putBoolean("IS_FROM_MAIN", isFromMain)
        }
        fragment.pickerCallback = callbackListener
        // replace swaps out any picker already in root_layout, and no back-stack entry is added.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.root_layout, fragment)
            commit()
        }
    }

    var  callbackListener: PickerCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            theme = getSerializable("THEME_DATA") as? ThemeData
            isShowCamera = getBoolean("IS_SHOW_CAMERA", false)
            isCallback = getBoolean("IS_CALLBACK", false)
            isFromMain = getBoolean("IS_FROM_MAIN", false)
            // Read but not kept.
            getBoolean("IS_CALLBACK_TO_RESULT", false)
        }
    }

    /**
     * When isFromMain is true, pops the back stack that holds the parent fragment, and does
     * nothing if the parent is not a ReturnTarget; otherwise pops this fragment's own manager.
     */
    fun popSelf() {
        if (isFromMain) {
            (parentFragment as? ReturnTarget)?.parentFragmentManager?.popBackStack()
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * Inside target.apply, childFragmentManager and requireContext resolve to the parent fragment,
     * so the new screen is added in the parent's root_layout. add keeps the screens below it in
     * place, and addToBackStack lets back remove it with the slide_out animation. Nothing happens
     * if the parent is not a ReturnTarget.
     */
    fun openGenerate(data: ThemeData?, photoData: PhotoData?) {
        val target = parentFragment as? ReturnTarget
        target?.apply {
            val fragment = FragmentFactory.newInstance(photoData, data)
            val transaction = childFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.slide_in,  // enter
                R.anim.fade_out,  // exit
                R.anim.fade_in,   // popEnter
                R.anim.slide_out  // popExit
            )
            fragment.enterTransition = TransitionInflater.from(requireContext())
                .inflateTransition(R.transition.slide_right)
            transaction.add(R.id.root_layout, fragment)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    companion object {
        /**
         * Duplicates AppHelper.newImagePickerFragment, with the same keys and defaults.
         */
        @JvmStatic
        fun newImagePickerFragment(
            theme: ThemeData?,
            isShowCamera: Boolean = false,
            isCallback: Boolean = false,
            isCallbackToResult: Boolean = false,
            isFromMain: Boolean = false,
        ): ImagePickerHostFragment {
            return ImagePickerHostFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("THEME_DATA", theme)
                    putBoolean("IS_SHOW_CAMERA", isShowCamera)
                    putBoolean("IS_CALLBACK", isCallback)
                    putBoolean("IS_CALLBACK_TO_RESULT", isCallbackToResult)
                    putBoolean("IS_FROM_MAIN", isFromMain)
                }
            }
        }
    }
}
