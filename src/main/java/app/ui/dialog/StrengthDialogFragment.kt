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
import androidx.activity.d_2
import androidx.fragment.app.DialogFragment
import com.caltabex.welnodor.R
import holder.SessionHolder
import app.util.AppHelpers
import views.ViewLookup

class StrengthDialogFragment : DialogFragment() {

    lateinit var binding: SessionHolder

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_strength, container, false)
        // missingId moves forward as each view is found, so the thrown message names the first
        // absent one. If btn_ok exists but edt_name_collection does not, the message names
        // edt_name_collection.
        var missingId = R.id.btn_ok
        val okButton = ViewLookup.findChildView(view, R.id.btn_ok) as TextView?
        if (okButton != null) {
            missingId = R.id.edt_name_collection
            if (ViewLookup.findChildView(view, R.id.edt_name_collection) as TextView? != null) {
                missingId = R.id.tv_title
                if (ViewLookup.findChildView(view, R.id.tv_title) as TextView? != null) {
                    binding = SessionHolder(11, view as TableRow, okButton)
                    // Gives a full-width, content-high window with no title and a transparent
                    // background, so only the layout's own drawing shows.
                    dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                    dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
                    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    isCancelable = false
                    return binding.root as TableRow
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppHelpers.setClickAction(binding.okButton as TextView, d_2(this, 6))
    }
}
