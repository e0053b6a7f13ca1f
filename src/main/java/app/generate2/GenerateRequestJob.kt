/*
 * Sends the generation upload. After a 500 ms pause it gives the filter a random seed and encodes
 * the bitmap as a full-quality JPEG. It packs the image and the filter JSON into a multipart form
 * and enqueues the call with a FilterRequestCallback, which handles the response.
 */
package app.generate2

import android.content.Context
import android.graphics.Bitmap
import api.ApiService
import api.RetrofitFactory
import app.filter.api.FilterRequestCallback
import app.util.AppHelpers
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.convertDataToJson
import java.io.ByteArrayOutputStream
import java.util.Random
import kotlinx.coroutines.delay
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun generateRequestJob(
    endPoint: String, listener: ((error:Boolean) ->Unit)?, filterData: FilterData, bitmapOriginal: Bitmap,
    viewModel: GenerateViewModel,  appCheckToken : String, context: Context, bitmapResult : Bitmap,
    galleryData: GalleryData?

) {
    delay(500L)

    // An empty endpoint is reported to the listener as an error and nothing is sent. This is the
    // only path here that calls the listener.
    if(endPoint.isEmpty() )
    {
        listener?.invoke(true)
        return
    }

    // The seed is drawn from 0 up to, but not including, Int.MAX_VALUE. It is stored on filterData
    // before serialisation, so the data part carries it.
    val seed = Random().nextInt(Int.MAX_VALUE).toLong()
    filterData.seed = seed

    val dataString = filterData.convertDataToJson()
    val stream = ByteArrayOutputStream()
    bitmapOriginal.compress(Bitmap.CompressFormat.JPEG, 100, stream)
    val imgByte = stream.toByteArray()

    val body: MultipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addPart(
            MultipartBody.Part.createFormData(
                "img", "image.jpg",
                imgByte.toRequestBody("image/jpg".toMediaTypeOrNull())
            )
        )
        .addFormDataPart("data", dataString)
        .build()
    val token = AppHelpers.createFilterToken(filterData)

    // The call is kept on the view model. If getClient returns null, generateCall becomes null and
    // nothing is enqueued.
    viewModel.generateCall = RetrofitFactory.getClient(endPoint)?.create(ApiService::class.java)
        ?.uploadImage("Bearer $token", appCheckToken,body)

    viewModel.generateCall?.enqueue(
        FilterRequestCallback(
            viewModel, filterData, context, bitmapOriginal, bitmapResult, appCheckToken, endPoint,
            galleryData, 0)
    )
}
