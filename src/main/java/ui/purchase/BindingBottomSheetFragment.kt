/*
 * Base for bottom sheets that inflate a binding in onCreateView. Once the view exists, it forces
 * the sheet fully expanded and non-cancelable, then calls bindViews for subclass setup.
 */
package ui.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BindingBottomSheetFragment<B: ViewBinding>: BottomSheetDialogFragment() {
    var _binding: B? = null
    // Only valid between onCreateView and onDestroyView.
    val binding: B get() = _binding!!
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B
    abstract fun bindViews()
    final override fun onCreateView(i: LayoutInflater, c: ViewGroup?, b: Bundle?): View {
        _binding = createBinding(i, c)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view tree; binding is null outside
        // the view lifecycle.
        _binding = null
    }

    final override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            skipCollapsed = true
            isDraggable = false
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        isCancelable = false
        bindViews()
    }

    /** Applies a dialog theme; called from onCreate, before the dialog is built. */
    fun setTheme(style: Int) = setStyle(STYLE_NORMAL, style)

    open fun dismissSheet() = dismiss()
}
