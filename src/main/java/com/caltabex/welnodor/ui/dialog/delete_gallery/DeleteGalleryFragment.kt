/*
 * Shows a bottom sheet that asks whether to delete photos or remove them from a collection.
 * createBinding inflates the layout and checks four required child views, throwing with the name
 * of the first one missing. onCreate fills allImage from the arguments, and setupViews reads it to
 * hide the remove button and pick the message. The delete and remove buttons each run their
 * optional callback with Unit and then dismiss the sheet, while close only dismisses it.
 */
package com.caltabex.welnodor.ui.dialog.delete_gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.binding.ConstraintFrameTextsBinding
import app.ui.sheet.BaseBindingBottomSheet
import ui.setDebouncedClickListener
import com.caltabex.welnodor.R

class DeleteGalleryFragment :
    BaseBindingBottomSheet<ConstraintFrameTextsBinding>() {
    /**
     * When true, the remove-from-collection button is hidden and the delete-only message is shown.
     */
    var allImage: Boolean = false
    /**
     * Called with Unit on a delete click, just before the sheet is dismissed; when null, the click
     * only dismisses.
     */
    var onDeleteAction: ((Unit) -> Unit)? = null
    var onRemoveAction: ((Unit) -> Unit)? = null

    /**
     * Each lookup is nested inside the previous one's null check, and id is advanced before each
     * lookup, so the exception names the first missing view; for example, if btn_delete is absent,
     * id is still R.id.btn_delete when execution reaches the throw.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_delete_gallery, container, false)
        // Id of the view being looked up, reported if it is missing
        var id = R.id.btn_close
        val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_close)
        if (btnClose != null) {
            id = R.id.btn_delete
            val btnDelete = ViewBindings.findChildViewById<TextView>(view, R.id.btn_delete)
            if (btnDelete != null) {
                id = R.id.btn_remove_from_collection
                val btnRemoveFromCollection =
                    ViewBindings.findChildViewById<TextView>(view, R.id.btn_remove_from_collection)
                if (btnRemoveFromCollection != null) {
                    id = R.id.tv_title
                    val tvTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tv_title)
                    if (tvTitle != null) {
                        // The cast assumes the layout root is a ConstraintLayout and fails with
                        // ClassCastException otherwise.
                        return ConstraintFrameTextsBinding(
                            view as ConstraintLayout, btnClose, btnDelete, btnRemoveFromCollection, tvTitle
                        )
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun getTheme(): Int {
        return R.style.Theme_NoWiredStrapInNavigationBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing bundle or key leaves allImage at false, so the remove option stays
            // visible.
            allImage = it.getBoolean("IS_ALL_IMAGE", false)
        }
    }

    override fun setupViews() {
        with(binding) {
            btnRemoveFromCollection.isVisible = !allImage
            footer.text = if (allImage) getString(R.string.msg_delete_these_photos) else
                "Do you want to delete these photos or remove them\nfrom this collection ?"
            btnClose.setDebouncedClickListener {
                dismiss()
            }
            btnRemoveFromCollection.setDebouncedClickListener {
                // The callback runs while the sheet is still showing, and dismiss follows whether
                // or not a callback is set.
                onRemoveAction?.invoke(Unit)
                dismiss()
            }
            btnDelete.setDebouncedClickListener {
                onDeleteAction?.invoke(Unit)
                dismiss()
            }

        }

    }

}
