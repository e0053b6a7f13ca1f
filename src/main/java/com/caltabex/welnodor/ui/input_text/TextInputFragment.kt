/*
 * Shows a full-height bottom-sheet dialog with one text field, prefilled from the "TEXT_INPUT"
 * argument, and returns the edited text through submitListener. onCreate reads that argument, sets
 * the dialog style and registers back handling. onCreateView inflates the layout and fails fast if
 * a required view is absent. onViewCreated then focuses the field, opens the keyboard, and wires
 * the Done, Clear and Paste buttons. Closing the keyboard or pressing back dismisses the sheet
 * without submitting; only Done calls the listener.
 */
package com.caltabex.welnodor.ui.input_text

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
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.caltabex.welnodor.R
import app.binding.InputFieldBinding
import kotlinx.coroutines.launch
import listeners.ImeActionListener
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import util.hideKeyboard
import util.setDebouncedClickListener

class TextInputFragment : BottomSheetDialogFragment(){
    /**
     * Set by the caller before showing; onCreate overwrites it whenever arguments exist, falling
     * back to "" if the "TEXT_INPUT" key is missing.
     */
    var initialText: String = ""

    /**
     * Assigned only when onCreateView finds every required view, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: InputFieldBinding
    companion object {
        private const val DIALOG_STYLE = STYLE_NORMAL
    }
    // Once resumed, dismisses the dialog if the keyboard has been closed
    private fun dismissWhenResumed(keepOpen: Boolean) {
        // The body runs only once the lifecycle reaches RESUMED, so a keyboard-closed event that
        // arrives while paused dismisses after resuming; an open event (keepOpen true) does
        // nothing.
        lifecycleScope.launch {
            withResumed {
                if (!keepOpen) {
                    dismiss()
                }
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not cancelable, so touches outside the sheet do not close it; the back callback
        // registered in onCreate dismisses it instead.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCancelable(false)
        val v = inflater.inflate(R.layout.fragment_text_input, container, false)
        // Bind the required views, reporting the first one that is missing
        var missingId = R.id.btn_clear
        val btnClear = ViewBindings.findChildViewById<TextView>(v, R.id.btn_clear)
        if (btnClear != null) {
            missingId = R.id.btn_done
            val btnDone = ViewBindings.findChildViewById<ImageView>(v, R.id.btn_done)
            if (btnDone != null) {
                missingId = R.id.btn_paste
                val btnPaste = ViewBindings.findChildViewById<TextView>(v, R.id.btn_paste)
                if (btnPaste != null) {
                    missingId = R.id.edt_prompt
                    val edtPrompt = ViewBindings.findChildViewById<EditText>(v, R.id.edt_prompt)
                    if (edtPrompt != null) {
                        ViewBindings.findChildViewById<Guideline>(v, R.id.guideline38)
                        ViewBindings.findChildViewById<Guideline>(v, R.id.guideline39)
                        binding = InputFieldBinding(v, btnClear, btnDone, btnPaste, edtPrompt)
                        return binding.root
                    }
                }
            }
        }
        // Reached only when a required view is absent; getResourceName yields the full
        // package:id/name form.
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val promptView: View = binding.edtPrompt
        // Focus must come first, because showSoftInput targets the focused view.
        promptView.requestFocus()
        val imeManager = promptView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imeManager.showSoftInput(promptView, InputMethodManager.SHOW_IMPLICIT)
        binding.edtPrompt.setOnEditorActionListener(ImeActionListener(this))
        binding.edtPrompt.imeOptions = EditorInfo.IME_ACTION_DONE

        binding.edtPrompt.setRawInputType(InputType.TYPE_CLASS_TEXT)

        binding.edtPrompt.setText(initialText)
        // Cursor goes after the last character; e.g. initial text "abc" gives selection 3.
        binding.edtPrompt.setSelection(binding.edtPrompt.length())

        //done
        binding.btnDone.setDebouncedClickListener {
            // With no listener set, the text is dropped but the sheet still closes.
            submitListener?.let {
                it(binding.edtPrompt.text.toString())
            }
            hideKeyboard(this)
            this.dismiss()
        }
        // Clear empties the field and leaves the sheet open.
        binding.btnClear.setDebouncedClickListener { binding.edtPrompt.setText("") }
        //paste
        binding.btnPaste.setDebouncedClickListener {
            val myClipboardManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // Only the first clip item is read; with no clip or no text, "" is appended and the
            // field is unchanged.
            val pasteData = myClipboardManager.primaryClip?.getItemAt(0)?.text ?: ""
            // Pasted text is appended at the end regardless of cursor position; e.g. "ab" plus
            // "cd" gives "abcd" with the cursor at 4.
            binding.edtPrompt.setText(binding.edtPrompt.text.toString()+pasteData)
            binding.edtPrompt.setSelection(binding.edtPrompt.length())

        }
        // Scoped to viewLifecycleOwner; every visibility change goes through dismissWhenResumed,
        // so closing the keyboard closes the sheet.
        KeyboardVisibilityEvent.setEventListener(
            requireActivity(),
            viewLifecycleOwner,
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    dismissWhenResumed(isOpen)
                }
            })

        // Open the sheet fully expanded and keep it from being dragged
        val behavior = (dialog as? BottomSheetDialog)?.behavior
        // Display height of the whole screen, so maxHeight does not cap the sheet below full
        // height.
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        behavior?.maxHeight = screenHeight
        // With collapsed skipped and dragging off, the sheet stays expanded until dismissed.
        behavior?.skipCollapsed = true
        behavior?.isDraggable = false
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            initialText = it.getString("TEXT_INPUT") ?: ""
        }
        // Must run in onCreate, before the dialog is built, for the style to apply.
        setStyle(
            DIALOG_STYLE, R.style.BottomSheetDialogStyle
        )
        // Changes the host activity's window rather than the dialog's, and nothing here restores
        // the previous mode.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        activity?.onBackPressedDispatcher?.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    hideKeyboard(this@TextInputFragment)
                    this@TextInputFragment.dismiss()
                }
            })

    }


    /**
     * Called with the field's current text on each Done tap; null means the text is not delivered.
     */
    var submitListener: ((String) -> Unit)? = null

}
