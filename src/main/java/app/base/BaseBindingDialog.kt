package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet built from a view binding: the subclass creates the binding in
 * createViewBinding, which is kept while the view exists, and wires it in bindListeners once the
 * view is created.
 */
abstract class BaseBindingDialog<B : ViewBinding> : BottomSheetDialogFragment() {
    var binding: B? = null
        private set

    abstract fun createViewBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): ViewBinding

    abstract fun bindListeners()

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = createViewBinding(inflater, container) as B
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
