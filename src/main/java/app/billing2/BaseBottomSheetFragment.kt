/*
 * Base bottom sheet that inflates a subclass-supplied view binding and shows it fully expanded,
 * not draggable and not cancelable, then calls initViews. onCreateView and onViewCreated are
 * final, so subclasses cannot change this order: inflate, set up the sheet, then initViews.
 */
package app.billing2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetFragment<B : ViewBinding> : BottomSheetDialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; initViews may rely on it, but later
     * callbacks must check for null.
     */
    var binding: B? = null
    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B
    abstract fun initViews()

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = inflateBinding(inflater, container)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = dialog
        val bottomSheet: BottomSheetDialog?
        var behavior: BottomSheetBehavior<FrameLayout>? = null
        if (dialog is BottomSheetDialog) {
            bottomSheet = dialog
            behavior = bottomSheet.behavior
        }
        // Skipping the collapsed state keeps the sheet from resting half-open once it is set to
        // expanded.
        behavior?.isSkipCollapsed = true
        behavior?.isDraggable = false
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED

        // Back press and outside taps no longer dismiss the dialog, so the subclass must close it
        // itself.
        isCancelable = false

        initViews()
    }
}
