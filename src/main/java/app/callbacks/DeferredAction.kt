/*
 * Runs one of several deferred operations from a single ActionCallback class, picking the
 * operation by index. Each branch casts target and args to the types it expects, so the index has
 * to match the objects passed in, or a ClassCastException follows. The branches forward item taps
 * from adapters to their listeners, toggle gallery selection, show a popup, submit text from a
 * bottom sheet, and handle HTTP/2 new streams and peer settings. The last branch creates a named
 * collection in Room. Branch 8 queues a new DeferredAction with index 9 and shares the merged
 * settings with it through a Ref.ObjectRef.
 */
package app.callbacks

import android.view.Gravity
import android.widget.EditText
import android.widget.PopupWindow
import androidx.lifecycle.MutableLiveData
import androidx.room.util.DBUtil
import app.actions.IndexedAction
import app.binding.DialogCreateCollectionBinding
import app.functions.ActionCallback
import app.gallery.callbacks.CollectionAdapter as GalleryCollectionAdapter
import adapter.AiWelnoDorAdapter
import adapter.FavoriteAdapter
import com.caltabex.welnodor.R
import com.caltabex.welnodor.databinding.FragmentGalleryBinding
import com.caltabex.welnodor.databinding.FragmentGenerateBinding
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase
import com.caltabex.welnodor.ui.dialog.create_collection.CreateCollectionDialog
import com.caltabex.welnodor.ui.gallery.GalleryFragment
import com.caltabex.welnodor.ui.generate.GenerateFragment
import com.caltabex.welnodor.ui.main.MainActivity
import app.imageutil.ImageUtils
import app.database.CollectionEntity
import app.onboarding.FilterResultCallback
import ui.create.filter.HalloweenPagerAdapter
import ui.inputtext.TextInputBottomSheet
import java.io.IOException
import java.util.Calendar
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Stream
import okhttp3.internal.http2.Settings
import okhttp3.internal.platform.Platform
import kotlin.jvm.internal.Ref

/**
 * index chooses the branch, target is the object acted upon, and args carries the value or second
 * object that branch needs.
 */
class DeferredAction(
    val index: Int,
    val target: Any,
    val args: Any
) : ActionCallback {
    override fun invoke() {
        when (index) {
            0 -> {
                (target as CollectionAdapter).itemClickListener?.invoke(
                    args as CollectionData
                )
            }

            1 -> {
                (target as GalleryCollectionAdapter).onItemLongClick?.invoke(
                    args as CollectionData
                )
            }

            // The button label decides the action: if it equals txt_select, selection mode starts,
            // otherwise the selection is cleared. When the fragment has no context, getString
            // gives null, the comparison fails, and the selection is cleared. Both paths then
            // empty pendingImages and disable the controls.
            2 -> {
                val selectButtonText = (target as FragmentGalleryBinding).selectButton.text
                if (selectButtonText == (args as GalleryFragment).context?.getString(R.string.txt_select)) {
                    args.enterSelectionMode()
                } else {
                    args.clearSelection()
                }
                args.pendingImages.clear()
                args.setControlsEnabled(false)
            }

            // The popup drops below the anchor view, shifted 0 on x and 10 on y, with CENTER
            // gravity. The binding!! throws if the fragment's binding is null.
            3 -> {
                (target as PopupWindow).showAsDropDown(
                    ((args as GenerateFragment).binding!! as FragmentGenerateBinding).dropdownAnchor,
                    0,
                    10,
                    Gravity.CENTER
                )
            }

            4 -> {
                (target as AiWelnoDorAdapter).callback?.invoke(
                    args as ThemeData
                )
            }

            5 -> {
                (target as FavoriteAdapter).binder?.invoke(args as ThemeData)
            }

            // The callback gets the typed text before the keyboard is hidden and the sheet is
            // dismissed.
            6 -> {
                (target as TextInputBottomSheet).onTextSubmitted?.invoke(
                    ((args as FilterResultCallback).context as EditText).text.toString()
                )
                ImageUtils.hideKeyboard(target)
                target.dismiss()
            }

            7 -> {
                val http2Connection = target as Http2Connection
                try {
                    // Passes a newly opened stream to the connection listener. If that throws
                    // IOException, the failure is logged at level 4 and the stream is closed with
                    // PROTOCOL_ERROR.
                    http2Connection.listener.onStream(args as Http2Stream)
                } catch (http2stream: IOException) {
                    Platform.get().log(
                        "Http2Connection.Listener failure for " + http2Connection.connectionName,
                        4,
                        http2stream
                    )
                    try {
                        (args as Http2Stream).close(ErrorCode.PROTOCOL_ERROR, http2stream)
                    } catch (e: IOException) {
                    }
                }
            }

            8 -> {
                // Applies a SETTINGS frame from the peer. It merges the current peer settings and
                // then the new ones into a fresh Settings, so new values override old ones. For
                // example, an old initial window of 65535 and a new one of 131070 give length2 =
                // 65535, which is added to each open stream's write allowance.
                val settings = args as Settings
                val settings2 = Ref.ObjectRef<Settings>()
                val http2Connection = (target as Http2Connection.ReaderRunnable).connection
                var length2 = 0L
                var http2StreamArr: Array<Http2Stream>? = null
                // The writer lock is taken before the connection lock and held while the settings
                // are replaced and written, so no other frame is written in between.
                synchronized(http2Connection.writer) {
                    synchronized(http2Connection) {
                        val settings3 = http2Connection.peerSettings
                        val settings4 = Settings()
                        settings4.merge(settings3)
                        settings4.merge(settings)
                        settings2.element = settings4
                        length2 = settings4.initialWindowSize.toLong() - settings3.initialWindowSize
                        // Streams are copied to an array only when the window size changed and
                        // streams exist, so the later loop runs over this copy, not the live map.
                        http2StreamArr = if (length2 != 0L && http2Connection.streams.isNotEmpty())
                            http2Connection.streams.values.toTypedArray()
                        else
                            null
                        http2Connection.peerSettings = settings2.element
                        // The listener callback is queued as index 9 instead of being called here,
                        // so it runs outside these locks.
                        http2Connection.settingsListenerQueue.execute(
                            http2Connection.connectionName + " onSettings",
                            block = DeferredAction(9, http2Connection, settings2)
                        )
                    }
                    try {
                        // If writing the settings fails with IOException, the whole connection is
                        // closed with PROTOCOL_ERROR.
                        http2Connection.writer.b(settings2.element)
                    } catch (e: IOException) {
                        http2Connection.close(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e)
                    }
                }

                // streams are updated outside the writer lock
                if (http2StreamArr != null) {
                    for (http2Stream2 in http2StreamArr) {
                        synchronized(http2Stream2) {
                            http2Stream2.writeBytesMaximum += length2
                            // Threads waiting on a stream are woken only when its allowance grew;
                            // a negative delta only shrinks the allowance.
                            if (length2 > 0L) {
                                (http2Stream2 as java.lang.Object).notifyAll()
                            }
                        }
                    }
                }
            }

            // Reads the merged settings that branch 8 stored in the shared ObjectRef.
            9 -> {
                (target as Http2Connection).listener.onSettings(
                    target,
                    (args as Ref.ObjectRef<Settings>).element
                )
            }

            10 -> {
                (target as HalloweenPagerAdapter).themeAction?.invoke(
                    args as ThemeData
                )
            }


            else -> {
                target as CreateCollectionDialog
                args as DialogCreateCollectionBinding

                var mainActivity: MainActivity? = null
                val parent = target.parentFragment?.activity

                // setupData runs only when the parent fragment's activity is a MainActivity;
                // otherwise the step is skipped.
                if (parent is MainActivity) {
                    mainActivity = parent
                }
                mainActivity?.setupData()
                val viewModel = target.viewModel.value
                val name = (args.nameInput as EditText).text.toString()
                val context = target.requireContext()
                val resultLive = viewModel.resultLive
                val database = WelnoDorDatabase.getInstance(context)
                // opens the database before querying it
                database.openHelper.writableDatabase
                // Looks up existing collections with this name, running synchronously on the
                // calling thread. Any match stops the insert.
                val existing = DBUtil.performBlocking(
                    database.collectionDao().db,
                    true,
                    false,
                    androidx.room.support.f(name, 4)
                ) as List<*>
                if (existing.isNotEmpty()) {
                    (resultLive.value as MutableLiveData<String>).value = ""
                } else {
                    // The new id is the current time in milliseconds as a decimal string, and the
                    // new collection starts with no photos.
                    val id = Calendar.getInstance().timeInMillis.toString()
                    val collection = CollectionEntity(id = id, name = name, listPhotoId = "")
                    val collectionDao = database.collectionDao()
                    // After the insert completes, the new id is posted to resultLive so observers
                    // learn which collection was created.
                    DBUtil.performBlocking(collectionDao.db, false, true, IndexedAction(4, collectionDao, collection))
                    (resultLive.value as MutableLiveData<String>).value = id
                }
            }
        }
    }
}
