/*
 * Shows a non-cancelable dialog that asks the user to confirm deleting a named collection and, on
 * confirmation, passes that name to the CollectionViewModel. The name comes from the fragment
 * arguments in onCreate. onCreateView inflates the layout, checks that every required child view
 * exists and builds the binding. onViewCreated then fills in the texts and attaches the click
 * actions. viewModel is lateinit and is never assigned in this class, so the host must set it
 * before the delete action runs.
 */
package app.ui.collection

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import app.binding.FrameRowBinding
import app.util.setClickAction
import app.viewmodel.CollectionViewModel
import com.caltabex.welnodor.R

@Suppress("DEPRECATION")
class ConfirmDeleteCollectionDialog : DialogFragment() {
    lateinit var binding : FrameRowBinding
    lateinit var viewModel : CollectionViewModel
    /**
     * A missing argument leaves this at its default, so the dialog still opens and shows no name
     * in its texts.
     */
    private var nameCollection : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            nameCollection = bundle.getString("NAME_COLLECTION", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_confirm_remove, container, false)
        // Id of the child view currently being looked up, reported if it is missing
        var missingId = R.id.btn_close
        // The lookups are nested so the first absent view stops the chain; for example, if
        // btn_close exists but btn_delete does not, missingId already holds btn_delete when the
        // exception is built.
        val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_close)
        if (btnClose != null) {
            missingId = R.id.btn_delete
            val btnDelete = ViewBindings.findChildViewById<TextView>(view, R.id.btn_delete)
            if (btnDelete != null) {
                missingId = R.id.tv_sub_title
                val tvSubTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tv_sub_title)
                if (tvSubTitle != null) {
                    missingId = R.id.tv_title
                    val tvTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tv_title)
                    if (tvTitle != null) {
                        binding = FrameRowBinding(view as TableRow, btnClose, btnDelete, tvSubTitle, tvTitle)

                        // These window calls run before the view is returned, because Android
                        // requires requestFeature to be called before content is added to the
                        // window.
                        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
                        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        // Back presses and outside taps do not close the dialog, so only the two
                        // click actions can dismiss it.
                        isCancelable = false
                        return binding.rootView
                    }
                }
            }
        }
        // This line is reached only when one of the four lookups returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // binding was assigned in onCreateView, which runs before this method.
        binding.apply {
            descriptionText.text = getString(R.string.txt_title_delete_collection, nameCollection)
            priceText.text = getString(R.string.txt_content_delete_collection, nameCollection)
            frame.setClickAction { dismiss() }
            titleText.setClickAction {
                // The deletion request is sent before the dialog closes, and it throws if
                // viewModel was never assigned.
                viewModel.deleteCollection(nameCollection)
                dismiss()
            }
        }
    }
}
