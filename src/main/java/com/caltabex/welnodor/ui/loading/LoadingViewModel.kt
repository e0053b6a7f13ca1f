/*
 * Starts image-generation requests, checks a server for their result, and stores finished images
 * locally. `requestAIArt` launches a coroutine in `viewModelScope` that hands every argument plus
 * this view model to `runRequestAiArt`. `callAPICheckResult` builds a call, keeps it in
 * `pendingCall`, and gives it a `ResultCallback`, which reports back only through the four
 * LiveData fields. `saveResult` writes the result and original JPEGs, then records the result, a
 * default adjust row and the membership of collection "0" in Room.
 */
package com.caltabex.welnodor.ui.loading

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiService
import app.network.ApiServiceFactory
import com.caltabex.welnodor.model.AdjustDefaultData
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.ResultAPIResponse
import com.caltabex.welnodor.model.convertToAdjustEntity
import com.caltabex.welnodor.model.convertToResultEntity
import com.caltabex.welnodor.room.WelnoDorDatabase
import d6.e
import app.imageutil.ImageUtils
import app.util.AppHelpers
import kotlinx.coroutines.launch
import app.coroutines.g0_2
import okhttp3.ResponseBody
import request.ArtRequestListener
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

class LoadingViewModel : ViewModel() {

    var apiCall: e<ResponseBody>? = null
    var pendingCall: e<ResponseBody>? = null

    fun requestAIArt(
        filterData: FilterData,
        context: Context?,
        inputBitmap: Bitmap,
        bitmapOriginal: Bitmap,
        endpoint: String,
        providerId: String?,
        galleryData: GalleryData? = null,
        listener: ArtRequestListener? = null
    ) {
        // With a null context nothing is launched, so the listener is never handed on.
        if (context == null) return
        viewModelScope.launch(g0_2.b) {
            endpoint.runRequestAiArt(listener, filterData, inputBitmap, this@LoadingViewModel, providerId, context, bitmapOriginal, galleryData)
        }
    }

    fun callAPICheckResult(endpoint: String, context: Context, resultAPIResponse: ResultAPIResponse, requestType: String?, filterData: FilterData, bitmapOriginal: Bitmap, galleryData: GalleryData?) {
        val accessToken = AppHelpers.createFilterToken(filterData)
        // `pendingCall` is replaced on every check, and it is null when the factory returns null;
        // then the next line skips the callback and no LiveData is ever posted.
        pendingCall = ApiServiceFactory.createInferenceService(endpoint)?.create(ApiService::class.java)?.getResult("Bearer $accessToken", requestType, resultAPIResponse.requestId, resultAPIResponse.targetServer)
        // The callback keeps every argument so that a non-image 200 reply can call this method
        // again with identical values.
        pendingCall?.s(
            ResultCallback(
                viewModel = this@LoadingViewModel,
                context = context,
                filterData = filterData,
                originalBitmap = bitmapOriginal,
                galleryData = galleryData,
                endpoint = endpoint,
                resultResponse = resultAPIResponse,
                requestType = requestType
            )
        )
    }

    /**
     * Each LiveData is created on first access; `ResultCallback` sets them with `postValue`, which
     * may be called from any thread.
     */
    val forbiddenLiveData by lazy { MutableLiveData<Boolean>() }
    val resultLiveData by lazy { MutableLiveData<GalleryData?>() }
    val progressLiveData by lazy { MutableLiveData<Double?>() }
    val canceledLiveData by lazy { MutableLiveData<Boolean>() }

    /**
     * Replacing an existing result deletes its old files but keeps its id and its collections. A
     * new result goes only into collection "0". A failed image write throws, and nothing is stored.
     */
    fun saveResult(context: Context, bitmap: Bitmap, filterData: FilterData, originalBitmap: Bitmap, galleryData: GalleryData?): GalleryData {
        val db = WelnoDorDatabase.getInstance(context)
        // A new result belongs only to collection "0"; a replaced one keeps the collection list
        // stored for its id.
        var listCollectionId = arrayListOf("0")
        if (galleryData != null) {
            listCollectionId = ImageUtils.stringToList(db.resultDao().getListCollection(galleryData.id))
        }
        // File names come from the current time in milliseconds, e.g. 12345 gives "12345.jpg" and
        // "12345_original.jpg", so two saves in the same millisecond share names.
        var newID = Calendar.getInstance().timeInMillis.toString()
        val result200Image = newID + ".jpg"
        val originalImage = newID + "_original.jpg"
        val file1 = ImageUtils.getFile(context, result200Image)
        val file2 = ImageUtils.getFile(context, originalImage)
        try {
            FileOutputStream(file1).use { stream1 ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream1)
                stream1.flush()
            }
            // The original is stretched to the result's exact size, e.g. a 1024x768 original
            // beside a 512x512 result is stored at 512x512, without keeping its aspect ratio.
            val bitmap2 = Bitmap.createScaledBitmap(originalBitmap, bitmap.width, bitmap.height, true)
            FileOutputStream(file2).use { stream2 ->
                bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, stream2)
                stream2.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Rethrowing skips the deletes and database writes below.
            throw e
        }
        // Old files are deleted only after both new files are written.
        if (galleryData != null) {
            ImageUtils.getFile(context, galleryData.imageResult).delete()
            ImageUtils.getFile(context, galleryData.imageOriginal).delete()
        }
        // An existing result keeps its id; the image files always get fresh names
        galleryData?.id?.let { newID = it }
        val gallery = GalleryData(
            id = newID,
            width = filterData.width,
            height = filterData.height,
            modelName = filterData.modelName,
            imageResult = result200Image,
            imageOriginal = originalImage,
            strength = filterData.strength,
            listCollectionId = listCollectionId,
            gender = filterData.gender,
            prompt = filterData.prompt
        )
        // Every save also inserts a default adjust row under the same id as the result.
        val adjustData = AdjustDefaultData(id = gallery.id)
        // Reading `writableDatabase` opens the database before the DAO calls.
        db.openHelper.writableDatabase
        db.resultDao().insert(gallery.convertToResultEntity())
        db.adjustDao().insert(adjustData.convertToAdjustEntity())
        val listIdPhoto = ImageUtils.stringToList(db.collectionDao().getListPhoto("0"))
        // The check keeps a replaced result, whose id is unchanged, from being listed twice in
        // collection "0".
        if (!listIdPhoto.contains(gallery.id)) {
            listIdPhoto.add(gallery.id)
        }
        // The whole id list is written back as one string.
        db.collectionDao().updatePhotos(ImageUtils.listToString(listIdPhoto), "0")
        return gallery
    }
}
