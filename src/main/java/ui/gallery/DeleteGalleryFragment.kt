/*
 * Shows a bottom sheet that asks whether to delete photos, builds its view binding by hand and
 * wires three click targets. The IS_ALL_IMAGE argument is read in onCreate, before any view
 * exists. It chooses between the plain delete message with the subtitle hidden and the longer
 * delete-or-remove message with the subtitle shown. Each click target gets a DeleteGalleryClick
 * holding this fragment and an index from zero to two, which tells the actions apart.
 */
package ui.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.TextStatsBinding
import app.collection.ui.CollectionHandler
import app.ui.base.BaseBottomSheetFragment
import app.util.AppHelpers
import com.caltabex.welnodor.R

const val IS_ALL_IMAGE = "IS_ALL_IMAGE"

class DeleteGalleryFragment : BaseBottomSheetFragment<TextStatsBinding>() {
    var deleteHandler: CollectionHandler? = null
    var removeHandler: CollectionHandler? = null
    var isAllImage: Boolean = false

    override fun getTheme(): Int = R.style.Theme_NoWiredStrapInNavigationBar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { isAllImage = it.getBoolean(IS_ALL_IMAGE, false) }
    }

    override fun inflateBinding(h: LayoutInflater, c: ViewGroup?): TextStatsBinding {
        val view = h.inflate(R.layout.fragment_delete_gallery, c, false)
        // id of the view being looked up, reported if it is missing
        var id = R.id.btn_close
        // Each required child is looked up only after the previous one was found. Any miss falls
        // through to the throw below, with id naming the first absent view: for example btn_delete
        // when the close button exists but the delete button does not.
        val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_close)
        if (btnClose != null) {
            id = R.id.btn_delete
            val btnDelete = ViewBindings.findChildViewById<TextView>(view, R.id.btn_delete)
            if (btnDelete != null) {
                id = R.id.btn_remove_from_collection
                val btnRemove = ViewBindings.findChildViewById<TextView>(view, R.id.btn_remove_from_collection)
                if (btnRemove != null) {
                    id = R.id.tv_title
                    val tvTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tv_title)
                    if (tvTitle != null) {
                        // The root must be a ConstraintLayout, and the views go to the binding in
                        // the order root, close, delete, remove, title.
                        return TextStatsBinding(view as ConstraintLayout, btnClose, btnDelete, btnRemove, tvTitle)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindingReady() {
        val binding = binding
        binding.subtitleText.visibility = if (isAllImage) View.GONE else View.VISIBLE
        binding.footerText.text =
            if (isAllImage) getString(R.string.msg_delete_these_photos) else "Do you want to delete these photos or remove them\nfrom this collection ?"

        AppHelpers.setClickAction(binding.contentFrame, DeleteGalleryClick(this,0))
        AppHelpers.setClickAction(binding.subtitleText, DeleteGalleryClick(this,1))
        AppHelpers.setClickAction(binding.titleText, DeleteGalleryClick(this,2))
    }
}
