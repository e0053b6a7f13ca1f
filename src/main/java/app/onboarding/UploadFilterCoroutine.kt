/*
 * Sends a bitmap and its filter settings to the server as a multipart form. After half a second,
 * an empty server URL skips the upload and reports true to the listener. Otherwise it changes
 * filterData in place, encodes the image as JPEG, builds a Bearer header from filterData and calls
 * ApiService.uploadImage through the cached client. The call is then passed to M with a c1_2 built
 * from the view model, filter data, bitmap, key and URL.
 */
package app.onboarding

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import api.ApiService
import api.RetrofitFactory
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.ResultAPIResponse
import com.caltabex.welnodor.model.convertDataToJson
import app.util.AppHelpers
import java.io.ByteArrayOutputStream
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

suspend fun uploadFilterCoroutine(
    filterViewModel: FilterViewModel,
    serverUrl: String,
    data: ((Boolean) -> Unit)?,
    filterData: FilterData,
    bitmap: Bitmap,
    apiKey: String,
) {
    delay(500)
    if (serverUrl.isEmpty()) {
        data?.invoke(true)
    } else {
        // Width and height are set to twice the bitmap's size, so a 512×768 bitmap records
        // 1024×1536. A new seed is drawn from 0 up to Int.MAX_VALUE, excluding the maximum itself.
        // These values go into the JSON below.
        filterData.height = bitmap.height * 2
        filterData.width = bitmap.width * 2
        filterData.seed = Random().nextInt(Int.MAX_VALUE).toLong()
        val dataJson = filterData.convertDataToJson()

        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val image = byteArrayOutputStream.toByteArray()
        val multipartBuilder = MultipartBody.Builder()
        multipartBuilder.setType(MultipartBody.FORM)

        val mediaType = "image/jpg".toMediaTypeOrNull()
        val requestBody = image.toRequestBody(mediaType, 0, image.size)
        // The image travels as form field "img" with file name image.jpg, and the JSON settings
        // are added to the same body.
        val imagePart = MultipartBody.Part.createFormData("img", "image.jpg", requestBody)
        multipartBuilder.addPart(imagePart)
        multipartBuilder.addFormDataPart("data", dataJson)
        val mMultipartBody = multipartBuilder.build()

        // The token is made after the size and seed changes, so it is derived from the updated
        // filterData.
        val filterToken = AppHelpers.createFilterToken(filterData)
        val token = "Bearer $filterToken"

        val retrofit =
            RetrofitFactory.getClient(serverUrl)

        retrofit?.create(ApiService::class.java)?.uploadImage(
            token,
            apiKey,
            mMultipartBody
        )?.enqueue(object : Callback<ResultAPIResponse> {
            // The request id and server are polled for the image; any other answer posts null.
            override fun onResponse(call: Call<ResultAPIResponse>, response: Response<ResultAPIResponse>) {
                val body = response.body()
                if (response.code() != 200 || body == null) filterViewModel.getFilters().postValue(null)
                else filterViewModel.viewModelScope.launch(Dispatchers.IO) {
                    uploadResultCoroutine(filterViewModel, serverUrl, body, apiKey, filterData)
                }
            }

            override fun onFailure(call: Call<ResultAPIResponse>, t: Throwable) {
                filterViewModel.getFilters().postValue(null)
            }
        })
    }
}
