/*
 * Handles the outcome of an image-generation request for GenerateViewModel, with kind choosing
 * between two flows. Everything a flow needs is passed to the constructor as untyped slots and
 * cast when a response arrives, so each caller must fill the slots in the order its kind reads
 * them. Results reach the view model through statusLive, which gets a result or null for failure,
 * through loadingLive on 403 and through doneLive on cancellation. A kind other than 1 can also
 * start a follow-up request on 404 through a shared Retrofit instance.
 */
package app.filter.api

import android.graphics.BitmapFactory
import androidx.lifecycle.viewModelScope
import api.ApiService
import api.RetrofitFactory
import com.caltabex.welnodor.model.ResultAPIResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.generate2.GenerateViewModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FilterRequestCallback<T> : Callback<T> {
    /**
     * 1 selects the image-or-follow-up flow. Every other value, including the 0 set by the
     * no-argument constructor, selects the JSON flow.
     */
    val kind: Int
    var viewModel: Any? = null
    var firstArg: Any? = null
    var secondArg: Any? = null
    var inputBitmap: Any? = null
    var originalBitmap: Any? = null
    var label: Any? = null
    var tag: Any? = null
    var extraData: Any? = null

    constructor() { 
        kind = 0
    }

    /**
     * Slot meaning depends on kind. For 1, firstArg is a Context, secondArg FilterData,
     * originalBitmap GalleryData, tag a ResultAPIResponse and extraData a String. Otherwise
     * firstArg is FilterData, secondArg a Context, extraData GalleryData and tag a String.
     * inputBitmap is a Bitmap in both flows.
     */
    constructor(viewModel: Any?, firstArg: Any?, secondArg: Any?,
                inputBitmap: Any?, originalBitmap: Any?, label: String?,
                tag: Any?, extraData: Any?, kind: Int) {
        this.kind = kind
        this.viewModel = viewModel
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.inputBitmap = inputBitmap
        this.originalBitmap = originalBitmap
        this.label = label
        this.tag = tag
        this.extraData = extraData
    }

    override fun onResponse(call: Call<T>, result: Response<T>) {
        when (kind) {
            1 -> {
                val vm = viewModel as GenerateViewModel
                when (result.code()) {
                    200 -> {
                        val body = result.body() as okhttp3.ResponseBody?
                        val isSuccess = result.isSuccessful && body != null
                        if (isSuccess) {
                            val contentType = body!!.contentType()
                            // The media type decides the path: an image body is decoded here, and
                            // anything else is followed up through fetchResult.
                            if (contentType?.type == "image") {
                                try {
                                    // A stream that is not a decodable image gives a null bitmap,
                                    // and any exception while decoding or building also posts
                                    // null, so this branch always posts to statusLive.
                                    val bitmap = BitmapFactory.decodeStream(body.source().inputStream())
                                    if (bitmap != null) {
                                        val context = firstArg as android.content.Context
                                        val fd = secondArg as com.caltabex.welnodor.model.FilterData
                                        val bmp1 = inputBitmap as android.graphics.Bitmap
                                        val bmp2 = originalBitmap as com.caltabex.welnodor.model.GalleryData?
                                        val result = vm.saveResult(context, bitmap, fd, bmp1, bmp2)
                                        vm.statusLive.postValue(result)
                                    } else {
                                        vm.statusLive.postValue(null)
                                    }
                                } catch (e: Exception) {
                                    vm.statusLive.postValue(null)
                                }
                            } else {
                                // fetchResult runs on the IO dispatcher inside the view model's
                                // scope, so it stops if the view model is cleared.
                                vm.viewModelScope.launch(Dispatchers.IO) {
                                    val context = firstArg as android.content.Context
                                    val resp = tag as ResultAPIResponse
                                    val lvl = extraData as String
                                    val fd = secondArg as com.caltabex.welnodor.model.FilterData
                                    val bmp1 = inputBitmap as android.graphics.Bitmap
                                    val bmp2 = originalBitmap as com.caltabex.welnodor.model.GalleryData?
                                    // Here label is passed first and extraData fourth. The other
                                    // flow swaps those roles, using tag first and label fourth.
                                    vm.fetchResult(label as String, context, resp, lvl, fd, bmp1, bmp2)
                                }
                            }
                        } else {
                            vm.statusLive.postValue(null)
                        }
                    }
                    // A 403 posts no result. It sets loadingLive's current holder to true instead.
                    403 -> {
                        vm.loadingLive.postValue(true)
                    }
                    else -> {
                        vm.statusLive.postValue(null)
                    }
                }
            }
            else -> {
                val vm = viewModel as GenerateViewModel
                when (result.code()) {
                    200 -> {
                        val body = result.body() as ResultAPIResponse?
                        if (body != null) {
                            val vmInstance = viewModel as GenerateViewModel
                            val lvl = tag as String
                            val context = secondArg as android.content.Context
                            val fd = firstArg as com.caltabex.welnodor.model.FilterData
                            val bmp1 = originalBitmap as android.graphics.Bitmap
                            val bmp2 = extraData as com.caltabex.welnodor.model.GalleryData?
                            // Unlike the kind 1 flow, this call runs on the callback's own thread
                            // rather than in a coroutine.
                            vmInstance.fetchResult(lvl, context, body, label as String, fd, bmp1, bmp2)
                        } else {
                            vm.statusLive.postValue(null)
                        }
                    }
                    403 -> {
                        vm.loadingLive.postValue(true)
                    }
                    404 -> {
                        val vmInstance = viewModel as GenerateViewModel
                        // The endpoint host is asked again from the discovery address; the
                        // answer goes to errorLive (saved as the new endpoint), then the failure
                        // is posted so the retry runs against it.
                        val apiService = RetrofitFactory.getClient("https://api.example/")
                            ?.create(ApiService::class.java) ?: return
                        apiService.getAnime().enqueue(object : Callback<ResponseBody> {
                            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                response.body()?.string()?.let { vmInstance.errorLive.postValue(it.trim()) }
                                vmInstance.statusLive.postValue(null)
                            }

                            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                vmInstance.statusLive.postValue(null)
                            }
                        })
                    }
                    else -> {
                        vm.statusLive.postValue(null)
                    }
                }
            }
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        when (kind) {
            1 -> {
                val vm = viewModel as GenerateViewModel
                // Both kinds tell a cancelled call apart from a real failure. Cancellation sets
                // doneLive's holder to true, while other errors post null to statusLive.
                if (call.isCanceled) {
                    vm.doneLive.postValue(true)
                } else {
                    vm.statusLive.postValue(null)
                }
            }
            else -> {
                val vm = viewModel as GenerateViewModel
                if (call.isCanceled) {
                    vm.doneLive.postValue(true)
                } else {
                    vm.statusLive.postValue(null)
                }
            }
        }
    }
}
