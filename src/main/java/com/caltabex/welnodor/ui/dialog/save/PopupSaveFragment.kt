/*
 * Shows a bottom sheet with save-to-library and share buttons and a watermark switch.
 * createBinding inflates the layout, requires seven child views and probes two guidelines. It
 * throws with the name of the first missing required view, and only the root, the three buttons
 * and the switch go into the binding. setupViews makes close only dismiss the sheet, while save
 * and share each run their optional callback with Unit and then dismiss it.
 */
package com.caltabex.welnodor.ui.dialog.save

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.binding.SwitchPanelBinding
import app.ui.sheet.BaseBindingBottomSheet
import ui.setDebouncedClickListener
import com.caltabex.welnodor.R

class PopupSaveFragment :
    BaseBindingBottomSheet<SwitchPanelBinding>() {
    /**
     * Called with Unit when save-to-library is clicked, before the sheet is dismissed; when null,
     * the click only dismisses.
     */
    var onSaveToLibraryAction: ((Unit) -> Unit)? = null
    /**
     * Called with Unit when share is clicked, before the sheet is dismissed; when null, the click
     * only dismisses.
     */
    var onShareAction: ((Unit) -> Unit)? = null

    /**
     * Each check runs only after the previous one succeeds, and id is updated before each required
     * lookup, so the thrown message names the first missing view; for example, with only tv_share
     * absent, id is R.id.tv_share when the throw is reached.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_popup_save, container, false)
        // Id of the view being looked up, reported if it is missing
        var id = R.id.btn_close
        val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_close)
        if (btnClose != null) {
            id = R.id.btn_save_to_library
            val btnSaveToLibrary = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_save_to_library)
            if (btnSaveToLibrary != null) {
                id = R.id.btn_share
                val btnShare = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_share)
                if (btnShare != null) {
                    // The guidelines are optional and not kept in the binding
                    ViewBindings.findChildViewById<Guideline>(view, R.id.guideline35)
                    ViewBindings.findChildViewById<Guideline>(view, R.id.guideline36)
                    id = R.id.layout_save_watermark
                    // The watermark row and the two text views must exist for the check to pass,
                    // but they are not passed into the binding.
                    if (ViewBindings.findChildViewById<TableRow>(view, R.id.layout_save_watermark) != null) {
                        id = R.id.switch_watermark
                        val switchWatermark = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.switch_watermark)
                        if (switchWatermark != null) {
                            id = R.id.tv_save_library
                            if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_save_library) != null) {
                                id = R.id.tv_share
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_share) != null) {
                                    // The cast requires the layout root to be a ConstraintLayout
                                    // and throws ClassCastException otherwise.
                                    return SwitchPanelBinding(
                                        view as ConstraintLayout, btnClose, btnSaveToLibrary, btnShare, switchWatermark
                                    )
                                }
                            }
                        }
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
            // The values are read but not used
            it.getString("param1")
            it.getString("param2")
        }
    }

    override fun setupViews() {
        with(binding) {
            btnClose.setDebouncedClickListener {
               dismiss()
            }
            btnSaveToLibrary.setDebouncedClickListener {
                // The callback runs while the sheet is still showing, and dismiss follows even
                // when no callback is set.
                onSaveToLibraryAction?.invoke(Unit)
                dismiss()
            }
            btnShare.setDebouncedClickListener {
                onShareAction?.invoke(Unit)
                dismiss()
            }
            switchControl.setOnCheckedChangeListener empty@{
                buttonView, isChecked, ->
            }

        }

    }

    companion object {

        const val defaultValue = 0
    }
}
