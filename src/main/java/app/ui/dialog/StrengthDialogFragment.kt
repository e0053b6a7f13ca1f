/*
 * Shows a non-cancelable dialog that the user closes through its OK button. onCreateView inflates
 * the layout, checks that the three required child views exist, stores them in binding and styles
 * the window. onViewCreated then attaches the OK click action. It relies on binding having been
 * set first, which the Fragment lifecycle order ensures.
 */
package app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import app.binding.TableRowTextBinding
import com.caltabex.welnodor.R

class StrengthDialogFragment : DialogFragment() {

    lateinit var binding: TableRowTextBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_strength, container, false)
        // missingId moves forward as each view is found, so the thrown message names the first
        // absent one. If btn_ok exists but edt_name_collection does not, the message names
        // edt_name_collection.
        var missingId = R.id.btn_ok
        val okButton = ViewBindings.findChildViewById<TextView>(view, R.id.btn_ok)
        if (okButton != null) {
            missingId = R.id.edt_name_collection
            if (ViewBindings.findChildViewById<TextView>(view, R.id.edt_name_collection) != null) {
                missingId = R.id.tv_title
                if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title) != null) {
                    binding = TableRowTextBinding(view as TableRow, okButton)
                    // Gives a full-width, content-high window with no title and a transparent
                    // background, so only the layout's own drawing shows.
                    dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                    dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
                    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    isCancelable = false
                    return binding.rootView
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.text.setOnClickListener { dismiss() }
    }
}
