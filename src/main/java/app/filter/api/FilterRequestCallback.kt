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
import androidx.lifecycle.f0_2
import androidx.lifecycle.viewModelScope
import api.ApiService
import com.caltabex.welnodor.model.ResultAPIResponse
import components.ComponentContainer
import sj.CoroutineLauncher
import sj.Dispatchers
import app.generate2.GenerateViewModel
import app.network.json.GsonConverters
import app.net.retrofit.Call2
import app.net.retrofit.CompletableOutput
import app.net.retrofit.ResultValue
import app.net.retrofit.RetrofitBuilder
import network.RetrofitHolder

class FilterRequestCallback : CompletableOutput<Any?> {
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

    override fun onResponse(call: Call2<Any?>, result: ResultValue<Any?>) {
        when (kind) {
            1 -> {
                val vm = viewModel as GenerateViewModel
                val response = result.response
                when (response.code) {
                    200 -> {
                        val body = result.body as okhttp3.ResponseBody?
                        val isSuccess = response.isSuccessful && body != null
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
                                        val bmp2 = originalBitmap as com.caltabex.welnodor.model.GalleryData
                                        val result = GenerateViewModel.buildGalleryData(vm, context, bitmap, fd, bmp1, bmp2)
                                        vm.statusLive.k(result)
                                    } else {
                                        vm.statusLive.k(null)
                                    }
                                } catch (e: Exception) {
                                    vm.statusLive.k(null)
                                }
                            } else {
                                // fetchResult runs on the IO dispatcher inside the view model's
                                // scope, so it stops if the view model is cleared.
                                CoroutineLauncher.launch(vm.viewModelScope, Dispatchers.IO) {
                                    val context = firstArg as android.content.Context
                                    val resp = tag as ResultAPIResponse
                                    val lvl = extraData as String
                                    val fd = secondArg as com.caltabex.welnodor.model.FilterData
                                    val bmp1 = inputBitmap as android.graphics.Bitmap
                                    val bmp2 = originalBitmap as com.caltabex.welnodor.model.GalleryData
                                    // Here label is passed first and extraData fourth. The other
                                    // flow swaps those roles, using tag first and label fourth.
                                    vm.fetchResult(label as String, context, resp, lvl, fd, bmp1, bmp2)
                                }
                            }
                        } else {
                            vm.statusLive.k(null)
                        }
                    }
                    // A 403 posts no result. It sets loadingLive's current holder to true instead.
                    403 -> {
                        (vm.loadingLive.value as f0_2<Boolean>).k(true)
                    }
                    else -> {
                        vm.statusLive.k(null)
                    }
                }
            }
            else -> {
                val vm = viewModel as GenerateViewModel
                val response = result.response
                when (response.code) {
                    200 -> {
                        val body = result.body as ResultAPIResponse?
                        if (body != null) {
                            val vmInstance = viewModel as GenerateViewModel
                            val lvl = tag as String
                            val context = secondArg as android.content.Context
                            val resp = body
                            val fd = firstArg as com.caltabex.welnodor.model.FilterData
                            val bmp1 = originalBitmap as android.graphics.Bitmap
                            val bmp2 = extraData as com.caltabex.welnodor.model.GalleryData
                            // Unlike the kind 1 flow, this call runs on the callback's own thread
                            // rather than in a coroutine.
                            vmInstance.fetchResult(lvl, context, resp, label as String, fd, bmp1, bmp2)
                        } else {
                            vm.statusLive.k(null)
                        }
                    }
                    403 -> {
                        (vm.loadingLive.value as f0_2<Boolean>).j(true)
                    }
                    404 -> {
                        val vmInstance = viewModel as GenerateViewModel
                        val fd = firstArg as com.caltabex.welnodor.model.FilterData
                        val ctx = secondArg as android.content.Context
                        val inputBmp = inputBitmap as android.graphics.Bitmap
                        val bmp2 = originalBitmap as android.graphics.Bitmap
                        val lbl = label as String
                        // The Retrofit instance is built once and kept in RetrofitHolder, so later
                        // 404s reuse it. It logs full request and response bodies and decodes JSON
                        // with Gson.
                        if (RetrofitHolder.retrofit == null) {
                            val logging = okhttp3.logging.HttpLoggingInterceptor().apply {
                                level = okhttp3.logging.HttpLoggingInterceptor.Level.BODY
                            }
                            val clientBuilder = okhttp3.OkHttpClient.Builder().apply {
                                addInterceptor(logging)
                            }
                            val builder = RetrofitBuilder().apply {
                                baseUrl("https://api.example/")
                                client = clientBuilder.build()
                                addConverterFactory(GsonConverters.createFactory())
                            }
                            RetrofitHolder.retrofit = builder.build()
                        }
                        // If no service or call can be obtained, the method returns without
                        // posting anything.
                        val retrofit = RetrofitHolder.retrofit ?: return
                        val apiService = retrofit.create() as ApiService? ?: return
                        val call = apiService.generateImage() ?: return
                        // The follow-up call reports to ComponentContainer, which gets the view
                        // model, filter data, context, both bitmaps and label.
                        call.enqueue(ComponentContainer(vmInstance, fd, ctx, inputBmp, bmp2, lbl))
                    }
                    else -> {
                        vm.statusLive.k(null)
                    }
                }
            }
        }
    }

    override fun onFailure(call: Call2<Any?>, t: Throwable) {
        when (kind) {
            1 -> {
                val vm = viewModel as GenerateViewModel
                // Both kinds tell a cancelled call apart from a real failure. Cancellation sets
                // doneLive's holder to true, while other errors post null to statusLive.
                if (call.isCanceled) {
                    (vm.doneLive.value as f0_2<Boolean>).k(true)
                } else {
                    vm.statusLive.k(null)
                }
            }
            else -> {
                val vm = viewModel as GenerateViewModel
                if (call.isCanceled) {
                    (vm.doneLive.value as f0_2<Boolean>).k(true)
                } else {
                    vm.statusLive.k(null)
                }
            }
        }
    }
}
