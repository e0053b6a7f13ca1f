/*
 * Handles the outcome of a filter request and reports it to LoadingViewModel through its LiveData
 * fields. A failed call ends as either a cancellation flag or a null result, and a received
 * response is routed by its HTTP status code. On 404 a further call is sent through a shared
 * client built on first use, with an ImageFilterCallback that gets every field except imagePath
 * and galleryData.
 */
package app.loading

import android.content.Context
import android.graphics.Bitmap
import app.network.ApiService
import com.bumptech.glide.d_2
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.ResultAPIResponse
import com.caltabex.welnodor.ui.loading.LoadingViewModel
import d6.e
import d6.h
import d6.s0_2
import d6.u0_2
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Callback get image result from filter api
 */
class FilterRequestCallback(
    val viewModel: LoadingViewModel, val filterData: FilterData, val context: Context,
    val inputBitmap: Bitmap?, val bitmapOriginal: Bitmap?,
    val filterKey: String, val imagePath: String, val galleryData: GalleryData?
) : h<ResultAPIResponse> {
    /**
     * Only a cancelled call reaches canceledLiveData; every other throwable becomes a null result,
     * and its details are dropped.
     */
    override fun a(call: e<ResultAPIResponse>, t: Throwable) {
        if (call.isCanceled){
            viewModel.canceledLiveData.postValue(true)
        } else {
            viewModel.resultLiveData.postValue(null)
        }
    }

    override fun d(call: e<ResultAPIResponse>, response: s0_2<ResultAPIResponse>) {
        when (response.a.d) {
            200 -> {
                // A 200 can still arrive without a body, and that case is handled the same as a
                // failure.
                val responseData: ResultAPIResponse? = response.b
                if (responseData != null) {
                    viewModel.requestResult(imagePath,context,responseData,filterKey,filterData,
                        bitmapOriginal,galleryData)
                } else {
                    viewModel.resultLiveData.postValue(null)
                }
            }
            403 -> {
                // This uses setValue rather than postValue like the other branches, so it must run
                // on the main thread.
                viewModel.forbiddenLiveData.value = true
            }
            404 -> {
                // Fall back to the secondary endpoint, building its client once
                if (d_2.a_2 == null){
                    val logging = HttpLoggingInterceptor()
                    // This logs the full request and response bodies for every call made through
                    // this client.
                    logging.setLevel(HttpLoggingInterceptor.Level.BODY)
                    val httpClient = OkHttpClient.Builder()
                    httpClient.addInterceptor(logging)
                    val primaryBuilder = u0_2()
                    primaryBuilder.b("https://api.example/")
                    primaryBuilder.a = httpClient.build()
                    primaryBuilder.a(e6.a.c())
                    // The result is kept in a shared static field, so later 404s reuse it instead
                    // of building another client.
                    d_2.a_2 = primaryBuilder.c()
                }
                (d_2.a_2?.b() as ApiService?)?.resultCall()
                    ?.s(ImageFilterCallback(viewModel,filterData,context,inputBitmap,
                        bitmapOriginal,filterKey))
            }
            else -> {
                // Any status other than 200, 403 or 404 ends as a null result.
                viewModel.resultLiveData.postValue(null)
            }
        }
    }
}
