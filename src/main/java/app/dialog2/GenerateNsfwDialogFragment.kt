/*
 * Shows a non-cancelable dialog with two text buttons, try again and edit prompt. Each button
 * dismisses the dialog and then runs an optional callback. onCreateView inflates the layout,
 * checks that the three required child views exist, builds the binding and styles the window.
 * onViewCreated then wires the clicks, which relies on binding having been set in onCreateView.
 */
package app.dialog2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import app.binding.FrameTextBinding
import com.caltabex.welnodor.R

class GenerateNsfwDialogFragment : DialogFragment() {
    lateinit var binding: FrameTextBinding
    var tryAgainAction: (() -> Unit)? = null
    var editPromptAction: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_generate_nsfw, container, false)
        // missingId always holds the id being checked, so the exception names the first absent
        // view; e.g. if btn_edit_prompt exists but btn_try_again does not, the message names
        // btn_try_again.
        var missingId = R.id.btn_edit_prompt
        val tvEditPrompt = ViewBindings.findChildViewById<TextView>(view, R.id.btn_edit_prompt)
        if (tvEditPrompt != null) {
            missingId = R.id.btn_try_again
            val tvTryAgain = ViewBindings.findChildViewById<TextView>(view, R.id.btn_try_again)
            if (tvTryAgain != null) {
                missingId = R.id.tv_title
                // tv_title is only checked for presence; it is not kept in the binding.
                if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title) != null) {
                    // The cast assumes the layout root is a FrameLayout and throws
                    // ClassCastException otherwise.
                    binding = FrameTextBinding(view as FrameLayout, tvEditPrompt, tvTryAgain)
                    dialog?.window?.apply {
                        setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                    // requestFeature must run before the window's content is set; the safe calls
                    // skip all window styling when the fragment has no dialog.
                    dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
                    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    // Back press and outside touches no longer close the dialog, so only the two
                    // buttons dismiss it.
                    setCancelable(false)
                    return binding.rootView
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(missingId)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Actions are read at click time, so they can be set after the dialog is shown; a null
        // action makes the click do nothing.
        // subtitleText holds btn_edit_prompt and titleText btn_try_again (FrameTextBinding's shape).
        binding.titleText.setOnClickListener { dismiss(); tryAgainAction?.invoke() }
        binding.subtitleText.setOnClickListener { dismiss(); editPromptAction?.invoke() }
    }

}
