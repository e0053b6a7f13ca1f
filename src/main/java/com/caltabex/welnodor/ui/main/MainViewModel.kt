/*
 * Fetches a remote response body and hands it to observers as a string through LiveData.
 * getEndPoint builds the Retrofit client once, stores it on RetrofitClient for later calls, then
 * enqueues the getAnime request. EndPointCallback receives the outcome and posts either the body
 * text or an empty string into the shared result.
 */
package com.caltabex.welnodor.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import kotlinx.coroutines.launch
import network.ApiService
import network.RetrofitClient
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainViewModel : ViewModel() {

    /**
     * Created on the first getResult call, so observers and EndPointCallback share this one
     * instance.
     */
    private val result: Lazy<MutableLiveData<String>> = lazy { MutableLiveData<String>() }
    val isAndroidIDAdded: Lazy<MutableLiveData<Any>> = lazy { MutableLiveData<Any>() }

    fun getResult(): MutableLiveData<String> = result.value

    init {
        // Only reads the Firestore instance; the value is discarded.
        Firebase.firestore
    }

    fun getEndPoint() {
        viewModelScope.launch {
            // The client is built only while RetrofitClient.apiRetrofit is null, so every later
            // call reuses the stored instance.
            if (RetrofitClient.apiRetrofit == null) {
                val loggingInterceptor = HttpLoggingInterceptor().apply {
                    // BODY level logs full request and response bodies.
                    level = HttpLoggingInterceptor.Level.BODY
                }

                val builder = OkHttpClient.Builder().addInterceptor(loggingInterceptor)

                RetrofitClient.apiRetrofit = Retrofit.Builder().apply {
                    baseUrl("https://api.example/")
                    client(builder.build())
                    addConverterFactory(GsonConverterFactory.create(Gson()))
                }.build()
            }

            // enqueue runs the request asynchronously and returns at once; the outcome arrives in
            // EndPointCallback.
            RetrofitClient.apiRetrofit?.create(ApiService::class.java)?.getAnime()
                ?.enqueue(EndPointCallback(this@MainViewModel))
        }
    }

    private class EndPointCallback(private val viewModel: MainViewModel) :
        Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            // postValue can be called from any thread. A null body, which Retrofit gives for
            // non-2xx responses, becomes an empty string.
            viewModel.getResult().postValue(response.body()?.string() ?: "")
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            // A failure also posts an empty string, so observers cannot tell it apart from an
            // empty body.
            viewModel.getResult().postValue("")
        }
    }

}
