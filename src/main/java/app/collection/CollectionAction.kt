/*
 * Runs one of several deferred actions, chosen by an integer kind, and casts the stored target and
 * argument to the types that action needs. The actions cover collection creation, forwarding list
 * clicks, toggling selection, showing a popup, submitting a text dialog, and handling peer
 * settings on an HTTP/2 connection. The settings path takes two steps: kind 8 has okhttp's reader
 * merge and acknowledge the settings, and kind 9 reports merged settings, passed in a
 * Ref.ObjectRef, to the connection's listener.
 */
package app.collection

import android.view.Gravity
import android.widget.PopupWindow
import app.binding.EditRowBinding
import app.binding.InputFieldBinding
import app.binding.ListScreenBinding
import app.collection.ui.CollectionAdapter as CollectionListAdapter
import app.collection.ui.GalleryFragment
import app.filter.adapter.CollectionAdapter
import app.generate.GenerateFragment
import textinput.TextInputDialog
import app.util.AppHelpers
import app.db.CollectionEntity
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase
import com.caltabex.welnodor.ui.main.MainActivity
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Stream
import okhttp3.internal.http2.Settings
import okhttp3.internal.platform.Platform
import java.io.IOException
import java.util.Calendar
import kotlin.jvm.internal.Ref

class CollectionAction(val kind: Int, val target: Any, val argument: Any) : () -> Any {
    /**
     * Pairing a kind with the wrong target or argument types throws ClassCastException. Every kind
     * above 10 falls through to the theme-callback case.
     */
    override fun invoke(): Any = when (kind) {
        0 -> Dialog(target as CreateCollectionDialog, argument as EditRowBinding)
        1 -> ItemClick(target as CollectionAdapter<*>, argument as CollectionData)
        2 -> ThemeClick(target as CollectionListAdapter, argument as CollectionData)
        3 -> toggleSelection(target as ListScreenBinding, argument as GalleryFragment)
        4 -> showDropDown(target as PopupWindow, argument as GenerateFragment)
        5 -> notifyThemeListener(target as CollectionAdapter<*>, argument as ThemeData)
        6 -> notifyThemeHandler(target as CollectionAdapter<*>, argument as ThemeData)
        7 -> run(target as Http2Connection, argument as Http2Stream)
        8 -> run(target as Http2Connection.ReaderRunnable, argument as Settings)
        9 -> notifySettings(target as Http2Connection, argument as Ref.ObjectRef<*>)
        10 -> FragmentActivity(target as TextInputDialog, argument as InputFieldBinding)
        else -> notifyThemeCallback(target as CollectionAdapter<*>, argument as ThemeData)
    }

    private fun Dialog(dialog: CreateCollectionDialog, binding: EditRowBinding) {
        val mainActivity = dialog.activity as? MainActivity
        mainActivity?.showLoading()

        val viewModel = dialog.viewModel.factory
        val text = binding.inputField.text.toString()
        val context = dialog.requireContext()
        val db = WelnoDorDatabase.getInstance(context)
        db.openHelper.writableDatabase
        // The typed name is looked up; a non-empty result counts as an existing collection with
        // that name.
        val existing = db.getCollectionDao().findByName(text)
        if (existing.isEmpty()) {
            // The id is the current time in milliseconds written as a decimal string, for example
            // "1234567890123".
            val id = (Calendar.getInstance().timeInMillis).toString()
            val entity = CollectionEntity(id, text, "")
            db.getCollectionDao().insert(entity)
            viewModel.value.value = id
        } else {
            // An empty string marks the duplicate-name case, while the success path passes the new
            // id.
            viewModel.value.value = ""
        }
    }

    private fun ItemClick(adapter: CollectionAdapter<*>, item: CollectionData) {
        val listener = adapter.listener
        if (listener != null) {
            listener(item)
        }
    }

    private fun ThemeClick(adapter: CollectionListAdapter, item: CollectionData) {
        val onRemove = adapter.onRemoveClick
        if (onRemove != null) {
            onRemove(item)
        }
    }

    private fun toggleSelection(binding: ListScreenBinding, fragment: GalleryFragment) {
        val text = binding.statusText.text
        val context = fragment.context
        // If the fragment has no context, the comparison fails and the screen leaves selection
        // mode. In both branches the deselection set is cleared and the controls are disabled
        // afterwards.
        if (text == context?.getString(R.string.txt_select)) {
            fragment.enterSelectionMode()
        } else {
            fragment.exitSelectionMode()
        }
        fragment.deselectedItems.clear()
        fragment.setControlsEnabled(false)
    }

    private fun showDropDown(view: PopupWindow, fragment: GenerateFragment) {
        // The binding must be non-null here, or !! throws. The popup is anchored to bodyLayout,
        // shifted 10 pixels down.
        view.showAsDropDown(fragment.binding!!.bodyLayout, 0, 10, Gravity.CENTER)
    }

    /**
     * Kinds 5 and 6 and the fallback kind all forward the theme to the same adapter listener. Each
     * does nothing when that listener is unset.
     */
    private fun notifyThemeListener(adapter: CollectionAdapter<*>, themeData: ThemeData) {
        val listener = adapter.listener
        if (listener != null) {
            listener(themeData)
        }
    }

    private fun notifyThemeHandler(adapter: CollectionAdapter<*>, themeData: ThemeData) {
        val listener = adapter.listener
        if (listener != null) {
            listener(themeData)
        }
    }

    private fun notifyThemeCallback(adapter: CollectionAdapter<*>, themeData: ThemeData) {
        val listener = adapter.listener
        if (listener != null) {
            listener(themeData)
        }
    }

    private fun FragmentActivity(dialog: TextInputDialog, binding: InputFieldBinding) {
        val callback = dialog.onSubmit
        if (callback != null) {
            callback(binding.inputField.text.toString())
        }
        // The callback receives the text before the keyboard is hidden and the dialog dismissed.
        dialog.hideKeyboard()
        dialog.dismiss()
    }

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    private fun run(connection: Http2Connection, stream: Http2Stream) {
        try {
            // An IOException from the listener is logged at level 4 through Platform, and the
            // stream is then closed with PROTOCOL_ERROR. A second IOException during that close is
            // swallowed so it cannot escape this task.
            connection.listener.onStream(stream)
        } catch (e: IOException) {
            val msg = "Http2Connection.Listener failure for ${connection.connectionName}"
            Platform.get().log(msg, Platform.INFO, e)
            try {
                stream.close(ErrorCode.PROTOCOL_ERROR, e)
            } catch (ignored: IOException) {}
        }
    }

    /**
     * Merges the peer's settings into the connection's, acknowledges them, queues the kind 9
     * onSettings report and widens the streams' write windows: okhttp's ReaderRunnable holds that
     * step (its queue and writer lock are its own), so it runs it.
     */
    private fun run(reader: Http2Connection.ReaderRunnable, peerSettings: Settings) {
        reader.applyAndAckSettings(false, peerSettings)
    }

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    private fun notifySettings(connection: Http2Connection, settingsRef: Ref.ObjectRef<*>) {
        val listener = connection.listener
        // Kind 8 set the element before it queued this task, so the cast to Settings holds.
        val s = settingsRef.element as Settings
        listener.onSettings(connection, s)
    }
}
