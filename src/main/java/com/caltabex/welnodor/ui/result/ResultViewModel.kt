/*
 * Holds the LiveData fields that the result screen observes, and starts background work tied to
 * the ViewModel's lifetime. loadListAdjust hands this instance to getListAdjust on the g0_2.b
 * dispatcher. createImageFile gives a new JPEG file in a public DCIM folder to save into. Each
 * LiveData is created lazily on first access, so observers and writers share the same instance.
 */
package com.caltabex.welnodor.ui.result

import android.content.Context
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltabex.welnodor.model.AdjustData
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.GalleryData
import kotlinx.coroutines.launch
import app.coroutines.g0_2
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat

class ResultViewModel : ViewModel() {

    /**
     * create file for saving
     */
    @Throws(IOException::class)
    fun createImageFile(): File {
        // The timestamp has one-second resolution and uses the default locale.
        val timeStamp: String =
            SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis())
        // The files go in an "Anime Filters" folder under the public DCIM directory; the result of
        // mkdirs is ignored, so a folder that can't be created makes createTempFile throw an
        // IOException.
        val storageDir = File(
            "${
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .toString()
            }/Anime Filters/"
        )
        if (!storageDir.exists()) storageDir.mkdirs()
        // createTempFile puts random characters between the timestamp prefix and ".jpg", so two
        // calls in the same second still get distinct names; it also creates the empty file on
        // disk.
        return File.createTempFile(
            timeStamp, /* prefix */
            ".jpg", /* suffix */
            storageDir      /* directory */
        )
    }
    /**
     * Returns at once; the work runs in viewModelScope and is cancelled when the ViewModel is
     * cleared.
     */
    fun loadListAdjust(context: Context, galleryData: GalleryData) {
        viewModelScope.launch(g0_2.b) { getListAdjust(context, galleryData, this@ResultViewModel) }
    }

    /**
     * The default lazy is synchronized, so concurrent first reads still get a single instance.
     */
    val adjustData: MutableLiveData<List<AdjustData>?> by lazy { MutableLiveData<List<AdjustData>?>() }

    val galleryRefresh: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    private val dataLoading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * These fields are nullable, so a null can be posted to clear a previous value.
     */
    val dataSave: MutableLiveData<CollectionData?> by lazy { MutableLiveData<CollectionData?>() }

    val dataPath: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }

    val dataFile: MutableLiveData<File?> by lazy { MutableLiveData<File?>() }

}
