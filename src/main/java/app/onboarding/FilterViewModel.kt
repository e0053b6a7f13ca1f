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
import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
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
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FilterViewModel : ViewModel() {

    var timeMillis = 0L

    /**
     * The three holders are created lazily on first access. filtersLiveData is private and exposed
     * only through getFilters.
     */
    private val filtersLiveData by lazy {
        MutableLiveData<Bitmap?>()
    }
    val resultData by lazy {
        MutableLiveData<Any?>()
    }
    val errorData by lazy {
        MutableLiveData<Any?>()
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
        )?.enqueue(object : Callback<ResponseBody> {
            // An image body is the result; any other answer is polled again, a failure posts null.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                if (!response.isSuccessful || body == null) getFilters().postValue(null)
                else if (body.contentType()?.type == "image") getFilters().postValue(BitmapFactory.decodeStream(body.byteStream()))
                else {
                    body.close()
                    viewModelScope.launch(Dispatchers.IO) {
                        uploadResultCoroutine(this@FilterViewModel, endpoint, resultAPIResponse, appCheckToken ?: "", filterData)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                getFilters().postValue(null)
            }
        })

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
                FileOutputStream(filterFile).use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.flush()
                }
                // The original is scaled to the filtered bitmap's exact width and height. An
                // IOException is printed and thrown on, so no database row points at a missing
                // file.
                val originalImageForSaving =
                    Bitmap.createScaledBitmap(originalBitmap, bitmap.width, bitmap.height, true)
                FileOutputStream(originalFile).use { originalOutputStream ->
                    originalImageForSaving.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        originalOutputStream
                    )
                    originalOutputStream.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            }

            // The stored width and height come from filterData, which the upload step set to twice
            // the input bitmap's size, not from the saved image. The item is filed under album
            // "0".
            GalleryData(
                id = timeInMillis,
                ratioWidth = filterData.width,
                ratioHeight = filterData.height,
                idFilter = filterData.modelName,
                imageResult = fileName,
                imageOriginal = originalFileName,
                listCollectionId = arrayListOf("0"),
                strength = filterData.strength,
            ).run {
                // Create default adjust data for this gallery item
                val adjustDefaultData = AdjustDefaultData(this.id)

                // Persist in database
                WelnoDorDatabase.getInstance(context).apply {
                    getResultDao().insert(
                        this@run.convertToResultEntity()
                    ) // Insert result
                    getAdjustDao().insert(
                        adjustDefaultData.convertToAdjustEntity()
                    ) // Save adjust data

                    // Reads album "0", adds the new id only when it is absent so repeated saves
                    // never duplicate it, and writes the list back in ListConverter's stored form.
                    val mutableAlbumList =
                        ListConverter.toList(
                            getCollectionDao().getListPhotoById("0")
                        )
                    if (!mutableAlbumList.contains(this@run.id)) {
                        mutableAlbumList.add(this@run.id)
                    }
                    getCollectionDao()
                        .updateListPhoto(
                            ListConverter.fromList(
                                mutableAlbumList
                            ), "0"
                        ) // Update album reference
                }
            }
        }
    }

}
