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
import androidx.lifecycle.c1_2
import app.click.setClickAction
import app.viewbinding.ViewBindingLookup
import app.viewmodel.CollectionViewModel
import com.caltabex.welnodor.R

@Suppress("DEPRECATION")
class ConfirmDeleteCollectionDialog : DialogFragment() {
    lateinit var binding : c1_2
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
        val btnClose = ViewBindingLookup.findChildViewById(view, R.id.btn_close) as FrameLayout?
        if (btnClose != null) {
            missingId = R.id.btn_delete
            val btnDelete = ViewBindingLookup.findChildViewById(view, R.id.btn_delete) as TextView?
            if (btnDelete != null) {
                missingId = R.id.tv_sub_title
                val tvSubTitle = ViewBindingLookup.findChildViewById(view, R.id.tv_sub_title) as TextView?
                if (tvSubTitle != null) {
                    missingId = R.id.tv_title
                    val tvTitle = ViewBindingLookup.findChildViewById(view, R.id.tv_title) as TextView?
                    if (tvTitle != null) {
                        binding = c1_2(view as TableRow, btnClose, btnDelete, tvSubTitle, tvTitle, 13)

                        // These window calls run before the view is returned, because Android
                        // requires requestFeature to be called before content is added to the
                        // window.
                        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
                        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        // Back presses and outside taps do not close the dialog, so only the two
                        // click actions can dismiss it.
                        isCancelable = false
                        return binding.b as TableRow
                    }
                }
            }
        }
        // This line is reached only when one of the four lookups returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // binding was assigned in onCreateView, which runs before this method; the casts rely on
        // the view types passed to the binding there.
        binding.apply {
            (f as TextView).text = getString(R.string.txt_title_delete_collection, nameCollection)
            (e as TextView).text = getString(R.string.txt_content_delete_collection, nameCollection)
            (c as FrameLayout).setClickAction { dismiss() }
            (d as TextView).setClickAction {
                // The deletion request is sent before the dialog closes, and it throws if
                // viewModel was never assigned.
                viewModel.deleteCollection(nameCollection)
                dismiss()
            }
        }
    }
}
