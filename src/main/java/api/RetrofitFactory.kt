/*
 * Builds a client for the given endpoint and caches it in RetrofitClient, and the upload and
 * result calls reach ApiService through it. A new instance is built only when nothing is cached
 * yet or the endpoint differs from the last one requested. Otherwise the cached one is returned.
 */
package api

import java.util.concurrent.TimeUnit
import network.RetrofitClient
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {
    // Reuses the cached instance as long as the endpoint stays the same
    fun getClient(endpoint: String): Retrofit? {
        // Two calls with the same URL build the client once. A call with a different URL rebuilds
        // it and replaces the shared instance for every later caller.
        if (RetrofitClient.retrofit == null || RetrofitClient.currentEndpoint != endpoint) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            // Body-level logging would otherwise print the bearer token, so the Authorization
            // header value is masked in the log output.
            loggingInterceptor.redactHeader("Authorization")
            val client = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(5, TimeUnit.SECONDS) // Connection timeout
                .readTimeout(5, TimeUnit.SECONDS)    // Read timeout
                .build()
            val retrofitBuilder = Retrofit.Builder()
            retrofitBuilder.baseUrl(endpoint)
            retrofitBuilder.client(client)
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
            RetrofitClient.retrofit = retrofitBuilder.build()
        }
        RetrofitClient.currentEndpoint = endpoint
        return RetrofitClient.retrofit
    }
}
