/*
 * Holds the network calls and status streams for filter generation and stores finished results.
 * generate moves the upload onto an IO coroutine in viewModelScope. fetchResult enqueues a request
 * for a result by its request id and target server. Both keep their Call on the view model and
 * pass the view model to a FilterRequestCallback. saveResult writes the result and original images
 * to files and records the gallery entry and its default adjustments in the database.
 */
package app.generate2

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiService
import api.RetrofitFactory
import app.filter.api.FilterRequestCallback
import app.util.AppHelpers
import converter.ListConverter
import com.caltabex.welnodor.model.AdjustDefaultData
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.ResultAPIResponse
import com.caltabex.welnodor.model.convertToAdjustEntity
import com.caltabex.welnodor.model.convertToResultEntity
import com.caltabex.welnodor.room.WelnoDorDatabase
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Call

class GenerateViewModel: ViewModel() {
    var generateCall: Call<ResultAPIResponse>? = null
    var fetchCall: Call<ResponseBody>? = null


    /**
     * These four streams are created on first access; the loading screen observes each of them
     * through ResultHandler: statusLive the saved result (null on failure), loadingLive the
     * refused (NSFW) flag, errorLive an endpoint host, doneLive the cancelled flag.
     */
    val loadingLive by lazy {  MutableLiveData<Boolean>() }

    val statusLive by lazy {  MutableLiveData<GalleryData?>() }

    val errorLive by lazy {  MutableLiveData<String>() }

    val doneLive by lazy {  MutableLiveData<Boolean>() }


    fun saveResult(
        context: Context, bitmapResult: Bitmap, filterData: FilterData, bitmapFilter: Bitmap,
        galleryData: GalleryData?
    ) : GalleryData{
        val database = WelnoDorDatabase.getInstance(context)

        var presets = arrayListOf("0")


        // Regenerating an existing entry reuses its preset list and id, and deletes its old result
        // and original files once the new ones are written. Without galleryData, presets start as
        // the single item "0".
        galleryData?.let { albumData ->
            presets = ListConverter.toList(database.getResultDao().getCollectionListById(albumData.id))
        }

        // New file names always use the current time. For example, a time of 123 gives 123.jpg and
        // 123_original.jpg, while the entry id stays the old one when galleryData is given.
        val id = Calendar.getInstance().timeInMillis.toString()

        val fileNameResult =  id + ".jpg"
        val fileNameOriginal =  id + "_original.jpg"

        val fileResult = AppHelpers.getFilterFile(context, fileNameResult)
        val fileOriginal = AppHelpers.getFilterFile(context, fileNameOriginal)

        try {
            var outStream = FileOutputStream(fileResult)
            outStream.use {
                bitmapResult.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
                outStream.flush()
            }

            // The filter bitmap is scaled to the result's exact size, so both stored images have
            // matching dimensions.
            val originalImg = Bitmap.createScaledBitmap(bitmapFilter,bitmapResult.width,bitmapResult.height,true)

            outStream = FileOutputStream(fileOriginal)
            outStream.use {
                originalImg.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
                outStream.flush()
            }

        } catch (e: IOException) {
            // A failed write keeps the old entry and its files, and fails the save.
            e.printStackTrace()
            throw e
        }
        galleryData?.let { albumData ->
            AppHelpers.getFilterFile(context, albumData.imageResult).delete()
            AppHelpers.getFilterFile(context, albumData.imageOriginal).delete()
        }


        val diary = GalleryData(
            id = galleryData?.id ?: id,
            ratioWidth = filterData.width,
            ratioHeight = filterData.height,
            idFilter = filterData.modelName,
            imageResult = fileNameResult,
            imageOriginal = fileNameOriginal,

            listCollectionId = presets,
            strength = filterData.strength,
            gender = filterData.gender,
            prompt = filterData.prompt
        )
        val preset =  AdjustDefaultData(
            galleryId = diary.id,
        )
        // The result entity and its default adjustments are inserted first. Then the id list
        // stored under key "0" in the preset table is read, the id is added if absent, and the
        // list is written back, so saving the same entry again does not duplicate it.
        database.openHelper.writableDatabase
        database.getResultDao().insert(diary.convertToResultEntity())
        database.getAdjustDao().insert(preset.convertToAdjustEntity())

        presets = ListConverter.toList(database.getCollectionDao().getListPhotoById("0"))
        if(!presets.contains(diary.id)) {
            presets.add(diary.id)
        }
        database.getCollectionDao().updateListPhoto(ListConverter.fromList(presets),"0")

        return diary
    }


     /**
      * Returns at once when context is null. Arguments are passed by position, so inputBitmap
      * arrives as the job's bitmapOriginal and bitmapOriginal as its bitmapResult. The coroutine
      * is cancelled if the view model is cleared.
      */
     fun generate(
        filterData: FilterData,
        context: Context?,
        inputBitmap : Bitmap,
        bitmapOriginal: Bitmap,
        endpoint : String,
        appCheckToken: String,
        diary: GalleryData? = null,
        listener: ((Boolean) -> Unit)? = null
    ) {
        if(context == null) return
        viewModelScope.launch(Dispatchers.IO) {
            generateRequestJob(
                endpoint,
                listener,
                filterData,
                inputBitmap,
                this@GenerateViewModel,
                appCheckToken,
                context,
                bitmapOriginal,
                galleryData = diary
            )
        }
    }
    /**
     * Builds a fresh bearer token from filterData and asks the given endpoint for the result named
     * by requestId and targetServer. The new fetchCall replaces any earlier one.
     */
    fun fetchResult(endpoint: String, context: Context, resultAPIResponse: ResultAPIResponse, appCheckToken: String?, filterData: FilterData, bitmapOriginal: Bitmap, galleryData: GalleryData?) {
        val token = AppHelpers.createFilterToken(filterData)

        fetchCall = RetrofitFactory.getClient(endpoint)?.create(
            ApiService::class.java)
            ?.getResult("Bearer $token",appCheckToken, resultAPIResponse.requestId,resultAPIResponse.targetServer)
        fetchCall?.enqueue(FilterRequestCallback(this, context, filterData, bitmapOriginal, galleryData, endpoint, resultAPIResponse, appCheckToken, 1))
    }

}
