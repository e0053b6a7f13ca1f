/*
 * Holds the result screen's repositories as lazily created singletons. It starts image saving on
 * the IO dispatcher in viewModelScope, so a save keeps running across view recreation until the
 * view model is cleared.
 */
package app.filter.ui

import android.content.Context
import android.os.Environment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.filter.adapter.FilterCoroutine
import com.caltabex.welnodor.model.GalleryData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat

class ResultViewModel :
    ViewModel() {

    val photoRepository by lazy { PhotoRepository.getInstance() }
    val themeRepository by lazy { ThemeRepository.getInstance() }

    init {
        lazy { GalleryRepository.getInstance() }
    }

    val filterRepository by lazy { FilterRepository.getInstance() }
    val imageRepository by lazy { ImageGeneration.getInstance() }
    val collectionRepository by lazy { CollectionRepository.getInstance() }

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
            block = FilterCoroutine(context, originalGallery, this, null, 6)
        )
    }

}
