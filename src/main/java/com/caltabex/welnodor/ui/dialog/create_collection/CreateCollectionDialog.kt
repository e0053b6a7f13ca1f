/*
 * Shows a modal, non-cancelable dialog that asks for a collection name, prefilled from a count
 * kept in the activity's private preferences. onCreateView binds the layout and styles the window,
 * and onViewCreated then wires the buttons, which need that binding to exist first. Create hands a
 * new entity to the dialog-scoped view model, and the dialog closes when the collections source it
 * observes emits.
 */
package com.caltabex.welnodor.ui.dialog.create_collection

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings

import com.caltabex.welnodor.R

import databinding.DialogCreateCollectionBinding

import extensions.applyOnClick

import viewmodel.CollectionViewModel

class CreateCollectionDialog : DialogFragment() {

    private lateinit var binding: DialogCreateCollectionBinding
    /**
     * The owner producer returns this fragment, so the view model lives and dies with the dialog
     * rather than being shared with the activity.
     */
    private val viewModel: CollectionViewModel by viewModels({ this })
    var rotateListener: ((Int) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_create_collection, container, false)
        // Bind the layout's views; fail with the id of the first one that is missing
        var missingId = R.id.btn_cancel
        val btnCancel = ViewBindings.findChildViewById<TextView>(view, R.id.btn_cancel)
        if (btnCancel != null) {
            missingId = R.id.btn_create
            val btnCreate = ViewBindings.findChildViewById<TextView>(view, R.id.btn_create)
            if (btnCreate != null) {
                missingId = R.id.edt_name_collection
                val edtNameCollection = ViewBindings.findChildViewById<EditText>(view, R.id.edt_name_collection)
                if (edtNameCollection != null) {
                    missingId = R.id.tv_title
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title) != null) {
                        binding = DialogCreateCollectionBinding(view as TableRow, btnCancel, btnCreate, edtNameCollection, 5)
                        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                        // Window features must be requested before content is set, so this runs
                        // here, before the view is returned.
                        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
                        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
                        // Back presses and outside taps no longer dismiss it, so within this class
                        // only Cancel or a collections update closes it.
                        isCancelable = false

                        return binding.root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnCancel.applyOnClick {
            dismiss()
        }

        val preferences = activity?.getPreferences(Context.MODE_PRIVATE)
        // Falls back to 1 when there is no activity or the key was never stored; with 3 stored,
        // the txt_collection placeholder gets 3.
        var numCollection = preferences?.getInt("NUM_COLLECTION", 1) ?: 1
        binding.edtNameCollection.setText(context?.getString(R.string.txt_collection, numCollection) ?: "")
        binding.btnCreate.applyOnClick {
            Toast.makeText(context, context?.getString(R.string.txt_create), Toast.LENGTH_SHORT).show()
            // The name is read at tap time, so edits to the prefilled text are kept.
            viewModel.addCollection(CollectionEntity(0,binding.edtNameCollection.text.toString()))
        }

        // Any value delivered here closes the dialog, and observing with the view's lifecycle
        // stops delivery once the view is destroyed.
        viewModel.collections.observe(viewLifecycleOwner) {
            dismiss()
        }
    }
}
