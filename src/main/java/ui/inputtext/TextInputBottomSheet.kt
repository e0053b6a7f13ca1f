/*
 * Shows a full-height, non-cancelable bottom sheet with one text field, pre-filled from the
 * TEXT_INPUT argument and focused with the soft keyboard. onCreateView inflates the layout and
 * builds binding from its required children. onViewCreated then wires the field, the submit, clear
 * and paste handlers, and keyboard visibility events, so binding must be set before any of them
 * run. Submitting, by the Done key or the submit view, passes the text to onTextSubmitted and
 * dismisses the sheet.
 */
package ui.inputtext

import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import app.generate.BackPressCallback
import app.generate.GenerateObserverCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.input_text.InputTextKeyboardCallback
import app.onboarding.FilterResultCallback
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import viewutil.click

class TextInputBottomSheet : BottomSheetDialogFragment() {

    /**
     * Replaced in onCreate by the argument; a missing or null value becomes empty through orEmpty.
     */
    var initialText: String = ""
    /**
     * Optional; when null, a submission still dismisses the sheet but delivers no text.
     */
    var onTextSubmitted: GenerateObserverCallback? = null
    /**
     * Assigned only in onCreateView, so reading it earlier throws
     * UninitializedPropertyAccessException. Its context property is used throughout as the prompt
     * EditText.
     */
    lateinit var binding: FilterResultCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            initialText = it.getString("TEXT_INPUT").orEmpty()
        }
        // setStyle must be called before the dialog is created, which is why it runs in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressCallback(this, 1))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Non-cancelable, so back presses and outside touches do not dismiss the dialog; closing
        // relies on the handlers wired here and the back callback.
        dialog?.setCancelable(false)
        val view = inflater.inflate(R.layout.fragment_text_input, container, false)
        // missingId tracks the child being looked up, so the exception names the first required
        // view that is absent. The two guidelines are looked up but not required.
        var missingId = R.id.btn_clear
        val btnClear = ViewBindings.findChildViewById<TextView>(view, R.id.btn_clear)
        if (btnClear != null) {
            missingId = R.id.btn_done
            val btnDone = ViewBindings.findChildViewById<ImageView>(view, R.id.btn_done)
            if (btnDone != null) {
                missingId = R.id.btn_paste
                val btnPaste = ViewBindings.findChildViewById<TextView>(view, R.id.btn_paste)
                if (btnPaste != null) {
                    missingId = R.id.edt_prompt
                    val edtPrompt = ViewBindings.findChildViewById<EditText>(view, R.id.edt_prompt)
                    if (edtPrompt != null) {
                        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline38)
                        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline39)
                        binding = FilterResultCallback(view, btnClear, btnDone, btnPaste, edtPrompt, 2)
                        return view
                    }
                }
            }
        }
        // Reached only when a required child is missing; the resource name identifies which one.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        (binding.context as EditText).apply {
            requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                this,
                InputMethodManager.SHOW_IMPLICIT,
            )
            setOnEditorActionListener(InputTextEditorActionListener(this@TextInputBottomSheet))
            // Asks the keyboard for a Done action, which InputTextEditorActionListener handles.
            imeOptions = EditorInfo.IME_ACTION_DONE
            setRawInputType(InputType.TYPE_CLASS_TEXT)
            setText(initialText)
            // Places the cursor after the pre-filled text.
            setSelection(length())
        }

        binding.extra.click {
            onTextSubmitted?.invoke((binding.context as EditText).text.toString())
            dismiss()
        }
        binding.payload.click {
            (binding.context as EditText).setText("")
        }
        binding.outputPath.click {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Only the first clip item is read; with no primary clip, or no text in that item,
            // nothing is appended.
            val text = clipboard.primaryClip?.getItemAt(0)?.text
            if (text != null) {
                (binding.context as EditText).append(text)
            }
        }

        val activity = requireActivity()
        // Bound to viewLifecycleOwner, so the listener stops with this view's lifecycle.
        KeyboardVisibilityEvent.setEventListener(
            activity,
            viewLifecycleOwner,
            InputTextKeyboardCallback(this),
        )

        // A safe cast: if the dialog is not a BottomSheetDialog, behavior is null and all sizing
        // below is skipped.
        val bottomSheetDialog = dialog as? BottomSheetDialog
        val behavior: BottomSheetBehavior<FrameLayout>? =
            bottomSheetDialog?.getBehavior()
        // Caps height at the full physical display height in pixels. With collapse skipped,
        // dragging off and the state expanded, the sheet opens fully and cannot be swiped away.
        val screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels
        behavior?.maxHeight = screenHeight
        behavior?.setSkipCollapsed(true)
        behavior?.setDraggable(false)
        behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }
}
