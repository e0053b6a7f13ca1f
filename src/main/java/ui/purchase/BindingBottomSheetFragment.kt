/*
 * Base for bottom sheets that inflate a binding in onCreateView. Once the view exists, it forces
 * the sheet fully expanded and non-cancelable, then calls bindViews for subclass setup.
 */
package ui.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.SubscriptionBinding
import bindings.LayoutBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import sheet.BehaviorDialog
import sheet.SheetDialogFragment

abstract class BindingBottomSheetFragment<B: LayoutBinding>: SheetDialogFragment() {
    var binding: LayoutBinding? = null
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): LayoutBinding
    abstract fun bindViews()
    final override fun onCreateView(i: LayoutInflater, c: ViewGroup?, b: Bundle?): View {
        binding = createBinding(i, c)
        // createBinding must return a SubscriptionBinding, or this cast fails.
        return (binding as SubscriptionBinding).root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view tree; binding is null outside
        // the view lifecycle.
        binding = null
    }

    final override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        (dialog as? BehaviorDialog)?.behavior?.apply {
            J = true
            K = false
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        isCancelable = false
        bindViews()
    }

}
