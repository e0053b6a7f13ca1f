/*
 * Polls a generation result and turns the reply into a Bitmap, or null, posted to the view model's
 * bitmap LiveData. A successful reply whose content type is an image is decoded. A successful
 * reply of any other type starts another check on the IO dispatcher. A failed call or an
 * unsuccessful reply is retried only while under 30 seconds have passed since
 * viewModel.lastRequestTime; after that, null is posted.
 */
package com.caltabex.welnodor.ui.onboading

import android.graphics.BitmapFactory
import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.ResultAPIResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.InputStream

/**
 * Keeps the request parameters so that every follow-up check reuses the same endpoint, response
 * ids, token and filter.
 */
class CheckResultCallback (
    private val viewModel : OnBoardLoadingViewModel,
    private val endpoint: String,
    private val resultAPIResponse: ResultAPIResponse,
    private val imageToken: String?,
    private val filterData: FilterData
) : Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Keep retrying for 30 seconds after the last request, then give up with a null result
        if (SystemClock.elapsedRealtime() - viewModel.lastRequestTime < 30 * 1000) {
            // viewModelScope cancels the pending retry once the view model is cleared.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                checkResultOnFailureRetry(
                    viewModel,
                    endpoint,
                    resultAPIResponse,
                    imageToken,
                    filterData
                )
            }
        } else {
            // postValue works from any thread and delivers the value on the main thread.
            viewModel.getBitmapResult().postValue(null)
        }
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val body = response.body()
        // A non-2xx status or a missing body goes to the time-limited fallback below.
        if (response.raw().isSuccessful && body != null) {
            // Only an image body is the finished result; anything else means it is still processing
            when (body.contentType()?.type) {
                "image" -> {
                    try {
                        val inputStream: InputStream = body.source().inputStream()
                        // decodeStream returns null for data it cannot decode, so observers can
                        // still receive null here.
                        viewModel.getBitmapResult().postValue(BitmapFactory.decodeStream(inputStream))
                    } catch (e: Exception) {
                        // A read error while streaming the body is reported the same way as a
                        // give-up: null.
                        viewModel.getBitmapResult().postValue(null)
                    }
                }
                else -> {
                    // Unlike the other two paths, this branch makes no 30-second check before
                    // launching.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        checkResultOnResponseRetry(
                            viewModel,
                            endpoint,
                            resultAPIResponse,
                            imageToken,
                            filterData
                        )
                    }
                }
            }
        }else {
            if (SystemClock.elapsedRealtime() - viewModel.lastRequestTime < 30 * 1000) {
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    checkResultOnResponseFallback(
                        viewModel,
                        endpoint,
                        resultAPIResponse,
                        imageToken,
                        filterData
                    )
                }
            } else {
                viewModel.getBitmapResult().postValue(null)
            }
        }
    }
}
