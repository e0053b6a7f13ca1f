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
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.bridge.KeyboardWatcher
import app.collection.CollectionAction
import app.generate.ChainFactory
import app.util.AppHelpers
import base.BaseBottomSheetFragment
import base.BehaviorDialog
import binding.ItemPopupCollectionBinding
import callback.BackPressedCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.caltabex.welnodor.R
import androidx.activity.TaskDispatcher
import keyboard.LayoutChangeListener
import ui.purchase.MainActivityListener
import views.ViewLookup

class TextInputDialog : BaseBottomSheetFragment() {

    /**
     * Set only in onCreateView; reading it earlier throws because it is lateinit.
     */
    lateinit var binding: ItemPopupCollectionBinding

    /**
     * Invoked with the field's text when Done is pressed on the keyboard; when null, the text goes
     * nowhere.
     */
    var onSubmit: MainActivityListener? = null

    /**
     * Stays empty when there are no arguments or no "TEXT_INPUT" string.
     */
    private var initialText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            initialText = it.getString("TEXT_INPUT") ?: ""
        }

        setTheme(R.style.BottomSheetDialogStyle)

        // Pan mode sets the adjust bits to 0x20, which passes the ADJUST_NOTHING check in
        // onViewCreated.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Registering with this fragment as owner ties the callback to the fragment's lifecycle.
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressedCallback(2, this))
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
        val btnClear = ViewLookup.findChildViewById(view, R.id.btn_clear) as TextView?
        if (btnClear != null) {
            missingId = R.id.btn_done
            val btnDone = ViewLookup.findChildViewById(view, R.id.btn_done) as ImageView?
            if (btnDone != null) {
                missingId = R.id.btn_paste
                val btnPaste = ViewLookup.findChildViewById(view, R.id.btn_paste) as TextView?
                if (btnPaste != null) {
                    missingId = R.id.edt_prompt
                    val edtPrompt = ViewLookup.findChildViewById(view, R.id.edt_prompt) as EditText?
                    if (edtPrompt != null) {
                        val guideline38 = ViewLookup.findChildViewById(view, R.id.guideline38) as Guideline?
                        val guideline39 = ViewLookup.findChildViewById(view, R.id.guideline39) as Guideline?
                        binding = ItemPopupCollectionBinding(
                            view,
                            btnClear,
                            btnDone,
                            btnPaste,
                            edtPrompt,
                            14
                        )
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

    override fun onViewCreated(
        view: View
    ) {

        // Focus comes first so that the keyboard request targets this field.
        binding.edtPrompt.requestFocus()
        binding.edtPrompt.apply {
            val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(
                this,
                InputMethodManager.SHOW_IMPLICIT
            )
        }

        // Done on the keyboard submits, hides the keyboard and dismisses; imeOptions below makes
        // the keyboard offer that action.
        binding.edtPrompt.setOnEditorActionListener(
            TextInputEditorActionListener(this)
        )

        binding.edtPrompt.run {
            imeOptions = EditorInfo.IME_ACTION_DONE
            // The raw variant sets plain text without replacing the field's key listener or
            // transformation.
            setRawInputType(InputType.TYPE_CLASS_TEXT)
            setText(initialText)
            // Puts the cursor after the prefilled text, for example at index 5 for "hello".
            setSelection(length())
        }

        // The done handler gets both the dialog and the binding, while clear gets only the binding
        // and paste only the dialog.
        AppHelpers.setClickAction(
            binding.btnDone,
            CollectionAction(
                10,
                this@TextInputDialog,
                binding
            )
        )

        AppHelpers.setClickAction(
            binding.btnClear,
            TaskDispatcher(
                binding,
                16
            )
        )
        AppHelpers.setClickAction(
            binding.btnPaste,
            TaskDispatcher(
                this@TextInputDialog,
                17
            )
        )

        val activity = requireActivity()
        val lifecycleOwner = viewLifecycleOwner
        val softInputAssist = ChainFactory(this, 21)

        val window = activity.window
        val inputMode: Int = window.attributes.softInputMode
        // Masking with ADJUST_NOTHING (0x30) matches only when both adjust bits are set: pan
        // (0x20) or resize (0x10) pass, and 0x30 throws.
        if ((inputMode and WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
            throw IllegalArgumentException("Parameter:activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized")
        }
        val content = activity.findViewById<View>(android.R.id.content)
        // The window root sees every layout pass, including those caused by the keyboard opening
        // or closing.
        val rootView = (content as ViewGroup).rootView
        val layoutChangeListener = LayoutChangeListener(activity, softInputAssist)
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutChangeListener)

        val keyboardWatcher = KeyboardWatcher(activity, layoutChangeListener)

        // Stops listening for keyboard changes once the view lifecycle ends
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                lifecycleOwner.lifecycle.removeObserver(this)
                keyboardWatcher.unregister()
            }
        })

        (dialog as? BehaviorDialog)?.behavior.let { behavior ->
            Resources.getSystem().displayMetrics.heightPixels.let { screenHeight ->
                behavior?.peekHeight = screenHeight
                // behavior is null when the dialog is not a BehaviorDialog, and every setter is
                // skipped. Otherwise, a peek height equal to the full screen height, with hiding
                // disabled and the state expanded, keeps the sheet fully open so it cannot be
                // swiped away.
                behavior?.isFitToContents = true
                behavior?.isHideable = false
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

    }


}
