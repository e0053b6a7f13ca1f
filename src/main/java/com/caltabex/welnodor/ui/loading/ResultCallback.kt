/*
 * Turns the reply to a result check from `LoadingViewModel.callAPICheckResult` into LiveData
 * updates on that view model. A 200 reply with an image body is decoded, saved through
 * `saveResult`, and posted to `resultLiveData`. Any other 200 body starts another check right
 * away, with no delay, using the stored arguments. A 403 sets `forbiddenLiveData`, and every other
 * outcome posts null.
 */
package com.caltabex.welnodor.ui.loading

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.viewModelScope
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.ResultAPIResponse
import d6.e
import d6.h
import d6.s0_2
import kotlinx.coroutines.launch
import app.coroutines.g0_2
import okhttp3.ResponseBody

class ResultCallback(
    val viewModel: LoadingViewModel,
    val context: Context,
    val filterData: FilterData,
    val originalBitmap: Bitmap,
    val galleryData: GalleryData?,
    val endpoint: String,
    val resultResponse: ResultAPIResponse,
    val requestType: String?
) : h<ResponseBody> {

    override fun d(call: e<ResponseBody>, response: s0_2<ResponseBody>) {
        when (response.a.code) {
            200 -> {
                val body = response.b
                // A 200 reply without a body posts null.
                if (response.a.isSuccessful && body != null) {
                    // Only the top-level type is compared, so both "image/png" and "image/jpeg"
                    // pass.
                    if (body.contentType()?.type == "image") {
                        try {
                            val bitmap = BitmapFactory.decodeStream(body.byteStream())
                            // `decodeStream` yields null for undecodable data.
                            if (bitmap != null) {
                                val galleryData = viewModel.saveResult(context, bitmap, filterData, originalBitmap, galleryData)
                                viewModel.resultLiveData.postValue(galleryData)
                            } else {
                                viewModel.resultLiveData.postValue(null)
                            }
                        } catch (e: Exception) {
                            viewModel.resultLiveData.postValue(null)
                        }
                    } else {
                        // Nothing is posted here, so observers keep waiting while the check
                        // repeats.
                        viewModel.viewModelScope.launch(g0_2.b) {
                            viewModel.callAPICheckResult(endpoint, context, resultResponse, requestType, filterData, originalBitmap, galleryData)
                        }
                    }
                } else {
                    viewModel.resultLiveData.postValue(null)
                }
            }
            403 -> {
                // Only the forbidden flag is set; `resultLiveData` is left unchanged.
                viewModel.forbiddenLiveData.postValue(true)
            }
            else -> {
                viewModel.resultLiveData.postValue(null)
            }
        }
    }

    override fun a(call: e<ResponseBody>, t: Throwable?) {
        // A canceled call is reported apart from other failures, so observers can tell a cancel
        // from an error.
        if (call.isCanceled) {
            viewModel.canceledLiveData.postValue(true)
        } else {
            viewModel.resultLiveData.postValue(null)
        }
    }
}
