package com.caltabex.welnodor.ui.image_picker

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import com.caltabex.welnodor.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImagePickerViewModelTest {
    /** The device's MediaStore: id, bucket id, bucket name, path, date taken, date added. */
    class Media : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(p).apply {
                addRow(arrayOf<Any?>(1L, "7", "Camera", "/storage/emulated/0/DCIM/a.jpg", "10", "10"))
                addRow(arrayOf<Any?>(2L, null, null, "/storage/emulated/0/b.jpg", "20", "20"))
                addRow(arrayOf<Any?>(3L, "9", null, "/mnt/usb/c.jpg", "30", "30"))
                addRow(arrayOf<Any?>(4L, "8", "Beach", "/storage/emulated/0/Beach/d.jpg", "40", "40"))
            }
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, v: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun albumsFromMediaStoreAllFirstThenCamera() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val viewModel = ImagePickerViewModel(app)
        viewModel.findAlbums(app.contentResolver, "All Photos")
        // The scan runs on the IO dispatcher; the albums arrive on the main thread.
        waitFor(clockStep = null) { viewModel.albums.value != null }

        // A photo without a bucket goes to SDCard; one without a bucket name off internal storage is skipped.
        val albums = viewModel.albums.value!!
        assertEquals(listOf("All Photos", "Camera", "Beach", "SDCard"), albums.map { it.name })
        viewModel.selectAlbum(albums[0])
        assertEquals(listOf(4L, 2L, 1L), viewModel.photos.value!!.map { it.id })
    }
}
