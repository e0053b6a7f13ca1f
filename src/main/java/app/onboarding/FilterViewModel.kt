/*
 * Holds the filter workflow's live data along with the steps that call the server and write to
 * storage. startProcessing starts the upload on the IO dispatcher, and uploadFilter later asks for
 * a result by request id. The companion's saveFilterImages writes the filtered and original JPEGs
 * to app files and records them in the Room database. createImageFile supplies the public DCIM
 * file for the pre-Q export in saveImage.
 */
package app.onboarding

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.c1_2
import androidx.lifecycle.f0_2
import androidx.lifecycle.viewModelScope
import api.ApiService
import api.RetrofitFactory
import com.caltabex.welnodor.model.AdjustDefaultData
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.ResultAPIResponse
import com.caltabex.welnodor.model.convertToAdjustEntity
import com.caltabex.welnodor.model.convertToResultEntity
import com.caltabex.welnodor.room.WelnoDorDatabase
import converter.ListConverter
import app.util.AppHelpers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LoggingTree
import util.AppUtils

class FilterViewModel : ViewModel() {

    var timeMillis = 0L

    /**
     * The three holders are created lazily on first access. filtersLiveData is private and exposed
     * only through getFilters.
     */
    private val filtersLiveData by lazy {
        f0_2<Any>()
    }
    val resultData by lazy {
        f0_2<Any>()
    }
    val errorData by lazy {
        f0_2<Any>()
    }

    /**
     * Runs each time a FilterViewModel is created, so register is called once per instance.
     */
    init {
        AppUtils.register(LoggingTree())
    }

    fun getFilters() = filtersLiveData

    /**
     * Returns at once while the upload runs in viewModelScope, which cancels it when the view
     * model is cleared. With an empty endpoint the listener receives true and nothing is sent.
     */
    fun startProcessing(
        filterData: FilterData,
        inputBitmap: Bitmap,
        endpoint: String,
        appCheckToken: String = "",
        progressListener: ((Boolean) -> Unit)? = null,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            uploadFilterCoroutine(
                filterViewModel = this@FilterViewModel,
                serverUrl = endpoint,
                data = progressListener,
                filterData = filterData,
                bitmap = inputBitmap,
                apiKey = appCheckToken
            )
        }
    }

    /**
     * Builds the same Bearer token as the upload step from filterData. It then calls getResult
     * with the request id and target server taken from the upload response. appCheckToken may be
     * null here, and nothing happens if the client or the service is null.
     */
    fun uploadFilter(
        endpoint: String,
        resultAPIResponse: ResultAPIResponse,
        appCheckToken: String?,
        filterData: FilterData,
    ) {
        val filterToken = AppHelpers.createFilterToken(filterData)
        val token = "Bearer $filterToken"
        val retrofit =
            RetrofitFactory.getClient(endpoint)
        retrofit?.create(ApiService::class.java)?.getResult(
            token,
            appCheckToken,
            resultAPIResponse.requestId,
            resultAPIResponse.targetServer
        )?.M(c1_2(this, endpoint, resultAPIResponse, appCheckToken, filterData, 10))

    }

    /**
     * The timestamp is only a prefix: createTempFile adds a random number, so two calls within the
     * same second still get separate files.
     */
    fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Anime Filters/")
        if (!storageDir.exists()) {
            storageDir.mkdirs()
        }
        return File.createTempFile(timeStamp, ".jpg", storageDir)
    }

    companion object {
        fun saveFilterImages(
            filterViewModel: FilterViewModel,
            context: Context,
            bitmap: Bitmap,
            filterData: FilterData,
            originalBitmap: Bitmap,
        ) {
            // One millisecond value T names both files, T.jpg and T_original.jpg, and also becomes
            // the gallery id.
            val timeInMillis = Calendar.getInstance().timeInMillis.toString()
            val fileName =
                timeInMillis + ".jpg"
            val originalFileName =
                timeInMillis + "_original.jpg"
            val filterFile = AppHelpers.getFilterFile(context, fileName)
            val originalFile = AppHelpers.getFilterFile(context, originalFileName)
            // Save the bitmap to the file
            try {
                val outputStream = FileOutputStream(filterFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.flush()
                outputStream.close()
                // The original is scaled to the filtered bitmap's exact width and height. An
                // IOException here is only printed, so the database rows below are still written
                // even if a file is missing.
                val originalImageForSaving =
                    Bitmap.createScaledBitmap(originalBitmap, bitmap.width, bitmap.height, true)
                val originalOutputStream = FileOutputStream(originalFile)
                originalImageForSaving.compress(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    originalOutputStream
                )
                originalOutputStream.flush()
                originalOutputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // The stored width and height come from filterData, which the upload step set to twice
            // the input bitmap's size, not from the saved image. The item is filed under album
            // "0".
            GalleryData(
                id = timeInMillis,
                width = filterData.width,
                height = filterData.height,
                folder = filterData.folder,
                filtered = fileName,
                original = originalFileName,
                albums = arrayListOf("0"),
                strength = filterData.strength,
            ).run {
                // Create default adjust data for this gallery item
                val adjustDefaultData = AdjustDefaultData(this.id)

                // Persist in database
                WelnoDorDatabase.getInstance(context).apply {
                    // filterDao().reset() runs on every save, before the result and adjust rows
                    // for the new id are inserted.
                    filterDao().reset()
                    resultDao().insertResult(
                        convertToResultEntity(this@run)
                    ) // Insert result
                    adjustDao().insertAdjust(
                        convertToAdjustEntity(adjustDefaultData)
                    ) // Save adjust data

                    // Reads album "0", adds the new id only when it is absent so repeated saves
                    // never duplicate it, and writes the list back in ListConverter's stored form.
                    val mutableAlbumList =
                        ListConverter.toList(
                            albumDao().getAlbum("0")
                        )
                    if (!mutableAlbumList.contains(this@run.id)) {
                        mutableAlbumList.add(this@run.id)
                    }
                    albumDao()
                        .updateAlbum(
                            ListConverter.fromList(
                                mutableAlbumList
                            ), "0"
                        ) // Update album reference
                }
            }
        }
    }

}
