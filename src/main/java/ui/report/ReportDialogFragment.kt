/*
 * A report dialog: onCreateView inflates the report layout, checks that every required view
 * exists, builds a ReportDialogBinding and adjusts the dialog window. onViewCreated then wires the reason
 * group and the two buttons. Submit stays disabled until RadioChangeListener sees a reason picked.
 * Both buttons run ReportSubmitAction, with kind 0 for cancel and 1 for submit. onViewCreated reads the
 * lateinit binding, so it relies on onCreateView having returned normally.
 */
package ui.report

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import binding.ReportDialogBinding
import com.caltabex.welnodor.R
import androidx.viewbinding.ViewBindings
import app.util.AppHelpers

 class ReportDialogFragment : DialogFragment() {


    /**
     * Assigned only once every required view is found; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ReportDialogBinding



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_report, container, false)
        // Id reported when a required view is missing
        var missingId = R.id.btn_cancel
        val cancelView = ViewBindings.findChildViewById<View>(view, R.id.btn_cancel) as TextView?
        if (cancelView != null) {
            missingId = R.id.btn_submit
            val submitView = ViewBindings.findChildViewById<View>(view, R.id.btn_submit) as TextView?
            if (submitView != null) {
                missingId = R.id.edt_details
                // The details field and the four reason buttons are only checked for presence; the
                // binding keeps just cancel, submit and the reason group.
                if ((ViewBindings.findChildViewById<View>(view, R.id.edt_details) as EditText?) != null) {
                    missingId = R.id.rb_hate
                    if ((ViewBindings.findChildViewById<View>(view, R.id.rb_hate) as RadioButton?) != null) {
                        missingId = R.id.rb_other
                        if ((ViewBindings.findChildViewById<View>(view, R.id.rb_other) as RadioButton?) != null) {
                            missingId = R.id.rb_sexual
                            if ((ViewBindings.findChildViewById<View>(view, R.id.rb_sexual) as RadioButton?) != null) {
                                missingId = R.id.rb_violence
                                if ((ViewBindings.findChildViewById<View>(view, R.id.rb_violence) as RadioButton?) != null) {
                                    missingId = R.id.rg_reason
                                    val reasonGroup = ViewBindings.findChildViewById<View>(view, R.id.rg_reason) as RadioGroup?
                                    if (reasonGroup != null) {
                                        // The layout root must be a TableRow, or this cast throws
                                        // ClassCastException.
                                        binding = ReportDialogBinding(view as TableRow, cancelView, submitView, reasonGroup, 4)
                                        // Each window call is skipped when a1 or its window is
                                        // null.
                                        dialog?.window?.setLayout(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )

                                        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
                                        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                                        return binding.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns missingId into its
        // resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding

        binding.reasonGroup.setOnCheckedChangeListener(RadioChangeListener(binding))

        AppHelpers.setClickAction(binding.cancelView, ReportSubmitAction(this, 0))

        AppHelpers.setClickAction(binding.submitView, ReportSubmitAction(this, 1))

    }

    companion object {
        const val DEFAULT_MODE = 0
    }

}
