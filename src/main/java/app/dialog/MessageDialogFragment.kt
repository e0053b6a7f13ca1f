/*
 * A dialog fragment showing a title, a message and an OK button. onCreate reads the title and message
 * from the `DIALOG_TITLE` and `DIALOG_MESSAGE` arguments. onCreateView inflates `dialog_message`, checks
 * its three child views, stores them in `binding` and sets up the window. onViewCreated then fills the views
 * and wires the button. `binding` is `lateinit`, so onViewCreated relies on onCreateView having completed first.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import com.caltabex.welnodor.R
import app.binding.TextRowBinding
import app.util.AppHelpers

class MessageDialogFragment : DialogFragment() {
    var title: String = ""
    var message: String = ""
    lateinit var binding: TextRowBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // A missing key gives an empty string, and an empty title makes `O` hide the title
            // view.
            title = args.getString("DIALOG_TITLE") ?: ""
            message = args.getString("DIALOG_MESSAGE") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root: View = inflater.inflate(R.layout.dialog_message, container, false)
        // Id reported when a required child view is missing
        var missingId = R.id.btn_ok
        // Views are checked in the order `btn_ok`, `tv_message`, `tv_title`, and `missingId` is
        // advanced before each lookup. If, for example, `tv_message` is absent, the exception
        // names `tv_message`.
        val btnOk = ViewBindings.findChildViewById<View>(root, R.id.btn_ok) as TextView?
        if (btnOk != null) {
            missingId = R.id.tv_message
            val tvMessage = ViewBindings.findChildViewById<View>(root, R.id.tv_message) as TextView?
            if (tvMessage != null) {
                missingId = R.id.tv_title
                val tvTitle = ViewBindings.findChildViewById<View>(root, R.id.tv_title) as TextView?
                if (tvTitle != null) {
                    binding = TextRowBinding(
                        root as TableRow,
                        btnOk,
                        tvMessage,
                        tvTitle
                    )

                    // When `dialog` is null, all three window steps are skipped.
                    dialog?.getWindow()?.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    dialog?.getWindow()?.requestFeature(Window.FEATURE_NO_TITLE)
                    dialog?.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    isCancelable = false

                    return binding.rootView
                }
            }
        }
        val missingName = root.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(missingName))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding
        val title = binding.subtitleText
        // `GONE` rather than `INVISIBLE`, so an empty title takes no space in the layout.
        title.setVisibility(if (this.title.isEmpty()) View.GONE else View.VISIBLE)
        title.setText(this.title)
        val message = binding.valueText
        message.setText(this.message)

        val okButton = binding.titleText
        AppHelpers.setClickAction(okButton) { dismiss() }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
