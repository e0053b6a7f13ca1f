/*
 * Expands a bottom-sheet fragment's dialog fully, skipping the collapsed state, and clears the
 * background behind its view.
 */
package app.ui.listeners

import android.graphics.Color
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Opens the feedback sheets fully expanded on a transparent sheet background. */
fun BottomSheetDialogFragment.setupBottomSheet() {
    // Null unless the dialog is a BottomSheetDialog, and then the two settings below are skipped.
    val behavior = (dialog as? BottomSheetDialog)?.behavior
    behavior?.skipCollapsed = true
    behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    (view?.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
}
