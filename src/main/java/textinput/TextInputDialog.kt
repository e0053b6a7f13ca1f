/*
 * Shows a bottom sheet with a text prompt, prefilled from the "TEXT_INPUT" argument, along with
 * clear, paste and done buttons. onCreate reads the argument and sets the theme, pan-style soft
 * input and a back-press callback. onCreateView inflates the layout and builds binding, which
 * onViewCreated and the editor action listener rely on, so binding must not be read before
 * onCreateView returns. onViewCreated focuses the field, requests the keyboard, wires the
 * handlers, listens to layout changes on the activity's root view and forces the sheet fully
 * expanded. A caller sets onSubmit to receive the text entered.
 */
package textinput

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
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.viewbinding.ViewBindings
import app.binding.InputFieldBinding
import app.collection.CollectionAction
import app.util.AppHelpers
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.caltabex.welnodor.R
import kotlinx.coroutines.launch
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

class TextInputDialog : BottomSheetDialogFragment() {

    /**
     * Set only in onCreateView; reading it earlier throws because it is lateinit.
     */
    // InputFieldBinding's shape: labelText = btn_clear, iconView = btn_done, hintText = btn_paste,
    // inputField = edt_prompt.
    lateinit var binding: InputFieldBinding

    /**
     * Invoked with the field's text when Done is pressed on the keyboard; when null, the text goes
     * nowhere.
     */
    var onSubmit: ((String) -> Any?)? = null

    /**
     * Stays empty when there are no arguments or no "TEXT_INPUT" string.
     */
    private var initialText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            initialText = it.getString("TEXT_INPUT") ?: ""
        }

        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)

        // Pan mode sets the adjust bits to 0x20, which passes the ADJUST_NOTHING check in
        // onViewCreated.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Registering with this fragment as owner ties the callback to the fragment's lifecycle.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                hideKeyboard()
                dismiss()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        // Back presses and outside touches do not cancel the dialog by themselves.
        dialog?.setCancelable(false)

        val view = inflater.inflate(R.layout.fragment_text_input, container, false)

        // Id of the required view that is checked next; reported if it is missing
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
                        binding = InputFieldBinding(view, btnClear, btnDone, btnPaste, edtPrompt)
                        return view
                    }
                }
            }
        }

        // Reached when a required view is absent; missingId holds the first one not found, so a
        // layout lacking btn_paste reports btn_paste.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Focus comes first so that the keyboard request targets this field.
        binding.inputField.requestFocus()
        binding.inputField.apply {
            val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(
                this,
                InputMethodManager.SHOW_IMPLICIT
            )
        }

        // Done on the keyboard submits, hides the keyboard and dismisses; imeOptions below makes
        // the keyboard offer that action.
        binding.inputField.setOnEditorActionListener(
            TextInputEditorActionListener(this)
        )

        binding.inputField.run {
            imeOptions = EditorInfo.IME_ACTION_DONE
            // The raw variant sets plain text without replacing the field's key listener or
            // transformation.
            setRawInputType(InputType.TYPE_CLASS_TEXT)
            setText(initialText)
            // Puts the cursor after the prefilled text, for example at index 5 for "hello".
            setSelection(length())
        }

        // The done handler gets both the dialog and the binding; clear empties the field and paste
        // appends the clipboard's first item.
        AppHelpers.setClickAction(
            binding.iconView,
            CollectionAction(
                10,
                this@TextInputDialog,
                binding
            )
        )

        binding.labelText.setOnClickListener { binding.inputField.setText("") }
        binding.hintText.setOnClickListener {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val pasteData = clipboard.primaryClip?.getItemAt(0)?.text ?: ""
            binding.inputField.setText(binding.inputField.text.toString() + pasteData)
            binding.inputField.setSelection(binding.inputField.length())
        }

        // Closing the keyboard closes the sheet (once resumed); the listener is tied to the view's
        // lifecycle. The library refuses a window in SOFT_INPUT_ADJUST_NOTHING mode.
        KeyboardVisibilityEvent.setEventListener(
            requireActivity(),
            viewLifecycleOwner,
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    lifecycleScope.launch { withResumed { if (!isOpen) dismiss() } }
                }
            })

        (dialog as? BottomSheetDialog)?.behavior.let { behavior ->
            Resources.getSystem().displayMetrics.heightPixels.let { screenHeight ->
                behavior?.peekHeight = screenHeight
                // behavior is null when the dialog is not a BottomSheetDialog, and every setter is
                // skipped. Otherwise, a peek height equal to the full screen height, with hiding
                // disabled and the state expanded, keeps the sheet fully open so it cannot be
                // swiped away.
                behavior?.isFitToContents = true
                behavior?.isHideable = false
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

    }

    fun hideKeyboard() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(binding.inputField.windowToken, 0)
    }

}
