/*
 * Shows the strength dialog from the dialog_strength layout as a full-width, untitled,
 * transparent, non-cancelable window, and sets a click callback on its OK button. onCreateView
 * inflates the layout, checks that three required views exist and builds the binding.
 * onViewCreated then reads that binding, so it depends on onCreateView having set it.
 */
package app.strength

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
import app.billing.DialogStrengthBinding
import app.callbacks.SwitchCallback
import app.imageutil.ImageUtils
import com.caltabex.welnodor.R

class StrengthDialog : DialogFragment() {

    lateinit var binding: DialogStrengthBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.dialog_strength, container, false)
        // Id of the required view being checked, reported if it is missing.
        var missingId = R.id.btn_ok
        val btnOk = ViewBindings.findChildViewById<TextView>(view, R.id.btn_ok)
        // Each nested check moves missingId to the next view before looking it up, so a failure
        // names the first absent view; if btn_ok is found but edt_name_collection is not, the
        // exception names edt_name_collection.
        if (btnOk != null) {
            missingId = R.id.edt_name_collection
            if (ViewBindings.findChildViewById<TextView>(view, R.id.edt_name_collection) != null) {
                missingId = R.id.tv_title
                if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title) != null) {
                    // The layout root is cast to TableRow, so a root of any other type fails here
                    // with a ClassCastException.
                    binding = DialogStrengthBinding(22, view as TableRow, btnOk)
                    dialog?.window?.setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT
                    )
                    dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
                    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                    // With this off, a back press or an outside tap does not dismiss the dialog.
                    isCancelable = false
                    return binding.root as TableRow
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Reports the resource name of the missing view rather than its numeric id.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This reads the binding set in onCreateView; if that method threw, there is no view and
        // this method is not reached.
        ImageUtils.setOnClick(binding.btnOk as TextView, SwitchCallback(this, 21))
    }
}
