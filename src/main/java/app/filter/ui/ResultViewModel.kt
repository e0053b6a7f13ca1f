/*
 * Holds the result screen's LiveData, each created lazily. Its jobs (build the adjust list from
 * Room, render adjust rules, save a bitmap to the device gallery, keep the adjust values, add the
 * image to a collection) run on the IO dispatcher in viewModelScope, so they keep running across
 * view recreation until the view model is cleared; each posts its result to one LiveData.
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
import app.db.AdjustEntity
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.AdjustData
import com.caltabex.welnodor.model.AdjustDefaultData
import com.caltabex.welnodor.model.AdjustType
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.room.WelnoDorDatabase
import converter.ListConverter
import org.wysaid.nativePort.CGENativeLibrary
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
     * Builds the nine adjust controls for the gallery item from its stored adjust row, or from
     * AdjustDefaultData when there is none, and posts them to successImages. The slot order is
     * the one applyAdjustment reads.
     */
    fun saveImage(context: Context, originalGallery: GalleryData?) {
        viewModelScope.launch(Dispatchers.IO) {
            val entity = WelnoDorDatabase.getInstance(context).getAdjustDao().findByGalleryId(originalGallery?.id)
            val data = entity?.let {
                AdjustDefaultData(it.galleryId, it.exposure, it.contrast, it.saturation, it.shadow, it.warmth,
                    it.tint, it.brightness, it.sharpen, it.highlight)
            } ?: AdjustDefaultData()
            fun item(text: Int, value: Int, icon: Int, type: AdjustType) =
                AdjustData(context.getString(text), value, icon, type, 100)
            successImages.postValue(arrayListOf(
                item(R.string.txt_brightness, data.brightness, R.drawable.ic_brightness, AdjustType.BRIGHTNESS),
                item(R.string.txt_exposure, data.exposure, R.drawable.ic_exposure, AdjustType.EXPOSURE),
                item(R.string.txt_contrast, data.contrast, R.drawable.ic_contrast, AdjustType.CONTRAST),
                item(R.string.txt_saturation, data.saturation, R.drawable.ic_saturation, AdjustType.SATURATION),
                item(R.string.txt_shadow, data.shadow, R.drawable.ic_shadow, AdjustType.SHADOW),
                item(R.string.txt_highlight, data.highlight, R.drawable.ic_highlight, AdjustType.HIGHLIGHT),
                item(R.string.txt_sharpen, data.sharpen, R.drawable.ic_sharpen, AdjustType.SHARPEN),
                item(R.string.txt_warmth, data.warmth, R.drawable.ic_warmth, AdjustType.WARMTH),
                item(R.string.txt_tint, data.tint, R.drawable.ic_tint, AdjustType.TINT),
            ))
        }
    }

    /** Renders the rule string on the bitmap at full intensity and posts it to filterResult. */
    fun applyAdjust(bitmap: Bitmap?, rules: String) {
        bitmap ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val filtered = CGENativeLibrary.filterImage_MultipleEffects(bitmap, rules, 1.0f)
            filtered.prepareToDraw()
            filterResult.postValue(filtered)
        }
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

    /** Keeps the nine adjust values of the image in Room (one row per image), then posts true to imageState. */
    fun saveAdjust(context: Context, adjustList: List<AdjustData>, galleryId: String) {
        val values = adjustList.map { it.value }
        viewModelScope.launch(Dispatchers.IO) {
            WelnoDorDatabase.getInstance(context).getAdjustDao().insert(
                AdjustEntity(galleryId, values[1], values[2], values[3], values[4], values[7], values[8],
                    values[0], values[6], values[5])
            )
            imageState.postValue(true)
        }
    }

    /** Links the image and the collection to each other in Room, then posts true to isSuccess. */
    fun addToCollection(context: Context, collection: CollectionData, galleryData: GalleryData) {
        viewModelScope.launch(Dispatchers.IO) {
            val database = WelnoDorDatabase.getInstance(context)
            val photos = ListConverter.toList(database.getCollectionDao().getListPhotoById(collection.id))
            if (!photos.contains(galleryData.id)) photos.add(galleryData.id)
            database.getCollectionDao().updateListPhoto(ListConverter.fromList(photos), collection.id)
            val collections = ListConverter.toList(database.getResultDao().getCollectionListById(galleryData.id))
            if (!collections.contains(collection.id)) collections.add(collection.id)
            database.getResultDao().updateCollectionList(galleryData.id, ListConverter.fromList(collections))
            isSuccess.postValue(true)
        }
    }

}
