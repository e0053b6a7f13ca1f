/*
 * Shows a dialog for naming and creating a collection. onCreateView inflates the layout, checks
 * that every required child view exists, builds the binding and styles the window. onViewCreated
 * then prefills the name field, wires the cancel and create buttons, and observes the view model's
 * events. onViewCreated depends on onCreateView having assigned binding first, because the
 * property is lateinit.
 */
package app.collection

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TableRow
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings

import com.caltabex.welnodor.R

import app.util.setClickAction
import app.binding.EditRowBinding

class CreateCollectionDialog : DialogFragment() {

    /**
     * The viewModels() delegate creates the view model on first access and scopes it to this
     * fragment.
     */
    val viewModel: LazyViewModel by viewModels()

    /**
     * Assigned only on the success path of onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: EditRowBinding

    var viewModelFactory: ((Any?) -> Any?)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment adds the returned view to its container
        // itself.
        val view = inflater.inflate(R.layout.dialog_create_collection, container, false)
        // Id of the view being looked up, reported when it is missing
        var id = R.id.btn_cancel
        // The checks run in order, and each found view moves id on to the next one, so the error
        // names the first missing view. Example: if btn_create is absent, id is btn_create when
        // the throw is reached.
        val btnCancel = ViewBindings.findChildViewById<TextView>(view, R.id.btn_cancel)
        if (btnCancel != null) {
            id = R.id.btn_create
            val btnCreate = ViewBindings.findChildViewById<TextView>(view, R.id.btn_create)
            if (btnCreate != null) {
                id = R.id.edt_name_collection
                val edtName = ViewBindings.findChildViewById<EditText>(view, R.id.edt_name_collection)
                if (edtName != null) {
                    id = R.id.tv_title
                    // The title view is only checked for presence and is not kept in the binding.
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title) != null) {
                        // The layout root must be a TableRow, or this cast throws.
                        binding = EditRowBinding(view as TableRow, btnCancel, btnCreate, edtName)
                        // If dialog is null, these window calls are skipped.
                        dialog?.window?.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
                        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        // Back presses and outside touches do not dismiss the dialog, so the
                        // cancel button is the only dismissal wired here.
                        this.isCancelable = false
                        return binding.rootView
                    }
                }
            }
        }
        // Reached only when one of the required views is missing.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.labelText.setClickAction {
            // The AllowingStateLoss variant still dismisses after the host's state has been saved.
            dismissAllowingStateLoss()
        }

        // Reads the per-activity preferences. The value falls back to 1 when the key is absent or
        // the fragment has no activity.
        val test = activity?.getPreferences(Context.MODE_PRIVATE)?.getInt(KEY_NUM_COLLECTION, 1) ?: 1

        binding.inputField.setText(context?.getString(R.string.txt_collection, test) ?: "")
        binding.valueText.setClickAction {
            // Only an empty name is rejected; a name made only of spaces passes.
            if (binding.inputField.text.toString().isNullOrEmpty()){
                return@setClickAction Unit
            }
            CollectionAction(0, this, binding).invoke()
        }
        // Binding to viewLifecycleOwner removes the observer when the view is destroyed, and kind
        // 0 makes FunctionObserver treat the callback as a CollectionCallback.
        viewModel.factory.value.observe(viewLifecycleOwner, FunctionObserver(CollectionCallback(this, 0), 0))
    }

    companion object {
        private const val KEY_NUM_COLLECTION = "NUM_COLLECTION"
    }


}
