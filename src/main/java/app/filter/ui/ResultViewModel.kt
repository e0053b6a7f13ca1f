/*
 * Holds the result screen's LiveData, each created lazily, which the screen's jobs post to: the
 * adjust list from Room, the render of adjust rules (FilterCoroutine), the adjust values kept and
 * the image added to a collection (FilterTask), and the save of a bitmap to the device gallery.
 * It starts its jobs on the IO dispatcher in viewModelScope, so they keep running across view
 * recreation until the view model is cleared.
 */
package app.filter.ui

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collection.ui.asBlock
import app.filter.adapter.FilterCoroutine
import com.caltabex.welnodor.model.AdjustData
import com.caltabex.welnodor.model.GalleryData
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat

class ResultViewModel :
    ViewModel() {

    /** The adjusted bitmap of the last render. */
    val filterResult by lazy { MutableLiveData<Bitmap?>() }
    /** The nine adjust controls of the image, from its stored values. */
    val successImages by lazy { MutableLiveData<List<AdjustData>>() }
    /** true once the adjust values are stored. */
    val imageState by lazy { MutableLiveData<Boolean>() }
    /** The saved image's Uri, or null when saving failed. */
    val isCanSave by lazy { MutableLiveData<Uri?>() }
    /** Whether adding the image to a collection succeeded. */
    val isSuccess by lazy { MutableLiveData<Boolean>() }

    override fun onCleared() {

    }

    /**
     * Builds a .jpg in DCIM/Anime Filters named from the current time, creating the folder first.
     * createTempFile adds random characters, so two calls in the same second still get different
     * files. It throws IOException if the file cannot be created.
     */
    @Throws(IOException::class)
    fun createImageFile(): File {

        // Create an image file name
        val timeStamp: String =
            SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis())
        val path = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM
        ).toString() + "/Anime Filters/"
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File.createTempFile(
            timeStamp, ".jpg", dir
        )
    }

    /**
     * originalGallery may be null and is passed unchanged to FilterCoroutine with code 6.
     */
    fun saveImage(context: Context, originalGallery: GalleryData?) {
        viewModelScope.launch(
            Dispatchers.IO,
            block = asBlock(FilterCoroutine(context, originalGallery, this, null, 6))
        )
    }

    /** Renders the rule string on the bitmap with FilterCoroutine code 7; a null bitmap renders nothing. */
    fun applyAdjust(bitmap: Bitmap?, rules: String) {
        bitmap ?: return
        viewModelScope.launch(
            Dispatchers.IO,
            block = asBlock(FilterCoroutine(bitmap, rules, this, null, 7))
        )
    }

    /**
     * Saves the bitmap as a JPEG at quality 100 into DCIM/Anime Filters (MediaStore from API 29,
     * the file of createImageFile below) and posts its Uri, or null, to isCanSave.
     */
    fun saveImage(context: Context, bitmap: Bitmap) {
        viewModelScope.launch(Dispatchers.IO) {
            val uri: Uri? = try {
                if (Build.VERSION.SDK_INT >= 29) {
                    val resolver = context.contentResolver
                    val values = ContentValues().apply {
                        put(MediaStore.MediaColumns.DISPLAY_NAME,
                            SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis()) + ".jpg")
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                        put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Anime Filters/")
                    }
                    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    val stream = uri?.let { resolver.openOutputStream(it) }
                    stream?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                    if (stream != null) uri else null
                } else {
                    val file = createImageFile()
                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                    Uri.fromFile(file)
                }
            } catch (e: IOException) {
                null
            }
            isCanSave.postValue(uri)
        }
    }

}
