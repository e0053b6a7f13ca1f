/*
 * Runs one of several deferred actions, chosen by an integer kind, and casts the stored target and
 * argument to the types that action needs. The actions cover collection creation, forwarding list
 * clicks, toggling selection, showing a popup, submitting a text dialog, and handling peer
 * settings on an HTTP/2 connection. The settings path takes two steps: kind 8 merges the settings
 * under the connection locks and queues a kind 9 action. That action later reports the merged
 * settings to the connection's listener, and the two steps share the settings through a
 * Ref.ObjectRef.
 */
package app.collection

import android.widget.PopupWindow
import androidx.lifecycle.c1_2
import app.binding.EditorPanelBinding
import app.binding.ListScreenBinding
import app.collection.ui.CollectionListAdapter
import app.collection.ui.GalleryFragment
import app.collection.ui.SwitchFunction1
import app.db.query.RoomQueryAction
import app.dialog.ReportDialogBinding
import app.filter.adapter.CollectionAdapter
import app.generate.GenerateFragment
import textinput.TextInputDialog
import app.util.AppHelpers
import welnodor.data.CollectionEntity
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase
import com.caltabex.welnodor.ui.main.MainActivity
import k8.j_2
import okhttp3.internal.concurrent.TaskQueue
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
        0 -> Dialog(target as CreateCollectionDialog, argument as ReportDialogBinding)
        1 -> ItemClick(target as CollectionAdapter, argument as CollectionData)
        2 -> ThemeClick(target as CollectionListAdapter, argument as CollectionData)
        3 -> toggleSelection(target as ListScreenBinding, argument as GalleryFragment)
        4 -> showDropDown(target as PopupWindow, argument as GenerateFragment)
        5 -> notifyThemeListener(target as CollectionAdapter, argument as ThemeData)
        6 -> notifyThemeHandler(target as CollectionAdapter, argument as ThemeData)
        7 -> run(target as Http2Connection, argument as Http2Stream)
        8 -> run(target as Http2Connection.ReaderRunnable, argument as Settings)
        9 -> notifySettings(target as Http2Connection, argument as Ref.ObjectRef<*>)
        10 -> FragmentActivity(target as TextInputDialog, argument as c1_2)
        else -> notifyThemeCallback(target as CollectionAdapter, argument as ThemeData)
    }

    private fun Dialog(dialog: CreateCollectionDialog, binding: ReportDialogBinding) {
        val mainActivity = dialog.o0?.n() as? MainActivity
        mainActivity?.showLoading()

        val viewModel = dialog.viewModel.value.factory
        val text = binding.nameInput.text.toString()
        val context = dialog.U()
        val db = WelnoDorDatabase.getInstance(context)
        db.k().E()
        // RunQueryAction is run with the typed name through j_2.E. A non-empty result counts as an
        // existing collection with that name.
        val existing = j_2.E(db.collectionDao().database, true, false, RoomQueryAction(text, 3)) as List<*>
        if (existing.isEmpty()) {
            // The id is the current time in milliseconds written as a decimal string, for example
            // "1234567890123".
            val id = (Calendar.getInstance().timeInMillis).toString()
            val entity = CollectionEntity(id, text, "")
            val collectionDao = db.collectionDao()
            j_2.E(collectionDao.database, false, true, SwitchFunction1(5, collectionDao, entity))
            viewModel.value.j(id)
        } else {
            // An empty string marks the duplicate-name case, while the success path passes the new
            // id.
            viewModel.value.j("")
        }
    }

    private fun ItemClick(adapter: CollectionAdapter, item: CollectionData) {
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
        val context = fragment.p()
        // If the fragment has no context, the comparison fails and the screen leaves selection
        // mode. In both branches the deselection set is cleared and the controls are disabled
        // afterwards.
        if (text == context?.getString(R.string.txt_select)) {
            fragment.enterSelectionMode()
        } else {
            fragment.exitSelectionMode()
        }
        val deselectedItems = fragment.deselectedItems
        deselectedItems.clear()
        fragment.setControlsEnabled(false)
    }

    private fun showDropDown(view: PopupWindow, fragment: GenerateFragment) {
        val bindingValue = fragment.binding
        // The binding must be non-null here, or !! throws. The popup is anchored to bodyLayout,
        // shifted 10 pixels down, with gravity 17.
        view.showAsDropDown(bindingValue!!.bodyLayout, 0, 10, 17)
    }

    /**
     * Kinds 5 and 6 and the fallback kind all forward the theme to the same adapter listener. Each
     * does nothing when that listener is unset.
     */
    private fun notifyThemeListener(adapter: CollectionAdapter, themeData: ThemeData) {
        val listener = adapter.listener
        if (listener != null) {
            listener(themeData)
        }
    }

    private fun notifyThemeHandler(adapter: CollectionAdapter, themeData: ThemeData) {
        val listener = adapter.listener
        if (listener != null) {
            listener(themeData)
        }
    }

    private fun notifyThemeCallback(adapter: CollectionAdapter, themeData: ThemeData) {
        val listener = adapter.listener
        if (listener != null) {
            listener(themeData)
        }
    }

    private fun FragmentActivity(dialog: TextInputDialog, binding: c1_2) {
        val callback = dialog.onSubmit
        if (callback != null) {
            callback(binding.f.text.toString())
        }
        // The callback receives the text before AppHelpers.beforeDismiss and then m0 are called on
        // the dialog.
        AppHelpers.beforeDismiss(dialog)
        dialog.m0()
    }

    private fun run(connection: Http2Connection, stream: Http2Stream) {
        try {
            // An IOException from the listener is logged at level 4 through Platform, and the
            // stream is then closed with PROTOCOL_ERROR. A second IOException during that close is
            // swallowed so it cannot escape this task.
            connection.a.b(stream)
        } catch (e: IOException) {
            val msg = "Http2Connection.Listener failure for ${connection.c}"
            Platform.b.j(msg, 4, e)
            try {
                stream.c(ErrorCode.PROTOCOL_ERROR, e)
            } catch (ignored: IOException) {}
        }
    }

    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    private fun run(reader: Http2Connection.ReaderRunnable, peerSettings: Settings) {
        val settingsRef = Ref.ObjectRef<Settings>()
        val connection = reader.`this$0`
        var delta = 0L
        var streams: Array<Http2Stream>? = null
        // The locks are taken in a fixed order: p0 first, then the connection. The merged settings
        // are written to p0 while p0 is still held, but after the connection lock has been
        // released.
        synchronized(connection.p0) {
            synchronized(connection) {
                val current = connection.k0
                val newSettings = Settings()
                newSettings.b(current)
                newSettings.b(peerSettings)
                settingsRef.element = newSettings
                // delta is the change in a() from the current settings to the merged ones; for
                // example, 100 before and 250 after gives 150. Streams are collected only when
                // delta is nonzero and the map b is not empty.
                delta = newSettings.a().toLong() - current.a()
                streams = if (delta != 0L && !connection.b.isEmpty()) {
                    connection.b.values.toTypedArray() as Array<Http2Stream>
                } else {
                    null
                }
                // The merged settings replace k0 before the onSettings task is queued, so that
                // kind 9 task reads the same object through settingsRef.
                connection.k0 = settingsRef.element!!
                TaskQueue.b(
                    connection.b0,
                    "${connection.c} onSettings",
                    CollectionAction(9, connection, settingsRef),
                    6
                )
            }
            try {
                connection.p0.a(settingsRef.element)
            } catch (e: IOException) {
                connection.a(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e)
            }
        }
        // Streams are updated outside the connection locks.
        val changedStreams = streams
        if (changedStreams != null) {
            for (streamEntry in changedStreams) {
                synchronized(streamEntry) {
                    streamEntry.e += delta
                    // Only a positive delta wakes threads waiting on the stream. A negative delta
                    // only lowers e.
                    if (delta > 0L) {
                        (streamEntry as java.lang.Object).notifyAll()
                    }
                }
            }
        }
    }

    private fun notifySettings(connection: Http2Connection, settingsRef: Ref.ObjectRef<*>) {
        val listener = connection.a
        // Kind 8 set the element before it queued this task, so the cast to Settings holds.
        val s = settingsRef.element as Settings
        listener.a(connection, s)
    }
}
