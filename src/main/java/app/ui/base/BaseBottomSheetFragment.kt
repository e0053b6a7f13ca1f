/*
 * Base for bottom-sheet dialogs built on a generic view binding: onCreateView has the subclass
 * inflate binding and returns its root, then onViewCreated expands the sheet, makes its container transparent
 * and calls onBindingReady last, so subclasses must not read binding before onCreateView has
 * assigned it.
 */
package app.ui.base

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.viewbinding.ViewBinding

abstract class BaseBottomSheetFragment<B : ViewBinding> : BottomSheetDialogFragment() {

    lateinit var binding: B

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B

    abstract fun onBindingReady()

    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = inflateBinding(inflater, container)
        return binding.root
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When the dialog is not a BottomSheetDialog the behavior is null and both settings are
        // skipped, leaving the sheet's default state.
        val behavior = (dialog as? BottomSheetDialog)?.behavior
        behavior?.skipCollapsed = true
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED

        // Make the sheet container transparent so only the content is drawn
        val bottomSheet = (view.parent as View)
        bottomSheet.backgroundTintMode = PorterDuff.Mode.CLEAR
        bottomSheet.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        bottomSheet.setBackgroundColor(Color.TRANSPARENT)

        onBindingReady()
    }
}
