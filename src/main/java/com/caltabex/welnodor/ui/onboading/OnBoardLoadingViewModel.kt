/*
 * Backs the onboarding loading screen. It holds a fast ML Kit face detector for its lifetime, the
 * LiveData that receives the generated Bitmap, and lastRequestTime, which CheckResultCallback
 * reads for its 30-second retry window. requestAIArt starts requestAIArtTask on the IO dispatcher,
 * and callAPICheckResult enqueues a result check whose callback posts into getBitmapResult.
 * saveGeneratedImages writes the result and a resized original as JPEG files, then records them in
 * the Room database. createImageFile makes a uniquely named file in a DCIM subfolder.
 */
package com.caltabex.welnodor.ui.onboading

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.imageutil.ImageUtils
import app.util.AppHelpers
import network.ApiService
import app.network.ApiServiceFactory
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.caltabex.welnodor.model.AdjustDefaultData
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.ResultAPIResponse
import com.caltabex.welnodor.model.convertToAdjustEntity
import com.caltabex.welnodor.model.convertToResultEntity
import com.caltabex.welnodor.room.WelnoDorDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar

@Suppress("CanBeParameter")
class OnBoardLoadingViewModel : ViewModel() {
    /**
     * lazy creates the LiveData on first access; getBitmapResult returns that same instance every
     * time.
     */
    private val bitmapResultData by lazy {
        MutableLiveData<Bitmap?>()
    }
    @Suppress("UNUSED")
    private val inferenceClient by lazy {
        MutableLiveData<Any?>()
    }
    @Suppress("UNUSED")
    private val loadingState by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Assigned in init and closed in onCleared, so it cannot be used after the view model is
     * cleared.
     */
    val faceDetector: FaceDetector
    /**
     * Compared against SystemClock.elapsedRealtime() in CheckResultCallback, so it must hold a
     * value in that time base, in milliseconds.
     */
    var lastRequestTime: Long = 0L

    companion object {
        /**
         * Takes the view model explicitly. imageToken defaults to "" and loggedUser to null.
         */
        fun requestAIArt(
            viewModel: OnBoardLoadingViewModel,
            filterData: FilterData,
            inputBitmap: Bitmap,
            endpoint: String,
            imageToken: String = "",
            loggedUser: androidx.room.support.c? = null,
        ) {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                requestAIArtTask(
                    endpoint,
                    loggedUser,
                    filterData,
                    inputBitmap,
                    imageToken,
                    viewModel
                )
            }
        }

        /**
         * File and database work run on the calling thread; Room rejects DAO calls on the main
         * thread unless the database allows it.
         */
        fun saveGeneratedImages(
            viewModel: OnBoardLoadingViewModel,
            context: Context,
            result: Bitmap,
            filterData: FilterData,
            originalBitmap: Bitmap
        ) {
            // One millisecond timestamp names both files. For example, 12345 gives "12345.jpg" and
            // "12345_original.jpg".
            val dateStr = Calendar.getInstance().timeInMillis.toString()
            val outputName = "$dateStr.jpg"
            val originalName = dateStr + "_original.jpg"
            val file = ImageUtils.getStorageFile(context, outputName)
            val orgFile = ImageUtils.getStorageFile(context, originalName)
            // Write failures are printed, and the database rows below are then not inserted.
            try {
                FileOutputStream(file).use { fOut ->
                    result.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                    fOut.flush()
                }
                // The original is stored at the same size as the generated result
                val orgBitmap = Bitmap.createScaledBitmap(originalBitmap,result.width,result.height,true)
                FileOutputStream(orgFile).use { fOut ->
                    orgBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                    fOut.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return
            }
            val folderName = filterData.folder
            val resultData = GalleryData(dateStr, false, filterData.width, filterData.height,folderName,outputName,originalName, false, arrayListOf("0"),filterData.strength)
            val themeTagData = AdjustDefaultData(resultData.id)
            val db = WelnoDorDatabase.getInstance(context)
            // Reading writableDatabase opens the database before the DAO calls.
            db.openHelper.writableDatabase
            val resultEntity = resultData.convertToResultEntity()
            db.resultDao().insert(resultEntity)
            db.themeDao().insert(themeTagData.convertToAdjustEntity())
            // Add the new result to the default collection "0"
            val allId = ImageUtils.splitIds(db.listCollectionDao().getListCollection("0"))
            // This is a read, modify and write of the joined id string; the contains check keeps
            // an id from being listed twice.
            if (!allId.contains(resultData.id)) allId.add(resultData.id)
            db.listCollectionDao().updateListCollection(ImageUtils.joinIds(allId),"0")
        }
    }

    init {
        val realTimeFdo = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
            .build()
        faceDetector = FaceDetection.getClient(realTimeFdo)
    }

    override fun onCleared() {
        // Releases the detector's resources before the view model goes away.
        faceDetector.close()
        super.onCleared()
    }

    fun callAPICheckResult(
        endpoint: String,
        resultAPIResponse: ResultAPIResponse,
        imageToken: String?,
        filterData: FilterData
    ) {
        // The bearer token is derived from filterData, so the same filter yields the token sent on
        // every check.
        val accessToken = AppHelpers.createFilterToken(filterData)
        // If the factory returns null, no call is made and the callback never fires, so
        // getBitmapResult receives no value.
        val apiService = ApiServiceFactory.createInferenceService(endpoint)?.create(ApiService::class.java)
        val checkCall = apiService?.getResult(
            "Bearer $accessToken", imageToken, resultAPIResponse.requestId, resultAPIResponse.targetServer
        )
        // enqueue returns at once; the outcome arrives later in CheckResultCallback.
        checkCall?.enqueue(
            CheckResultCallback(
            this,
            endpoint,
            resultAPIResponse,
            imageToken,
            filterData
        )
        )
    }

    fun getBitmapResult(): MutableLiveData<Bitmap?> {
        return bitmapResultData
    }

    @Throws(IOException::class)
    fun createImageFile(): File {
        // createTempFile inserts random digits between this prefix and ".jpg", so two calls in the
        // same second still get distinct names.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis())
        val storageDir = File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)}/Anime Filters/")
        // The mkdirs result is not checked; if the folder is missing, createTempFile throws
        // IOException.
        if(!storageDir.exists()) storageDir.mkdirs()
        return File.createTempFile(timeStamp, ".jpg", storageDir)
    }
}
