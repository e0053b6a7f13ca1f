/*
 * Builds a client for the given endpoint and caches it in RetrofitHolder, and the upload and
 * result calls reach ApiService through it. A new instance is built only when nothing is cached
 * yet or the endpoint differs from the last one requested. Otherwise the cached one is returned.
 */
package api

import cache.RetrofitHolder
import java.util.concurrent.TimeUnit
import app.net.retrofit.q0_2
import app.net.retrofit.r0_2
import app.network.json.a_2
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object RetrofitFactory {
    // Reuses the cached instance as long as the endpoint stays the same
    fun createRetrofit(endpoint: String): r0_2? {
        // Two calls with the same URL build the client once. A call with a different URL rebuilds
        // it and replaces the shared instance for every later caller.
        if (RetrofitHolder.retrofit == null || RetrofitHolder.baseUrl != endpoint) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            // Body-level logging would otherwise print the bearer token, so the Authorization
            // header value is masked in the log output.
            loggingInterceptor.redactHeader("Authorization")
            val client = OkHttpClient.Builder()
                .a(loggingInterceptor)
                .connectTimeout(5, TimeUnit.SECONDS) // Connection timeout
                .readTimeout(5, TimeUnit.SECONDS)    // Read timeout
                .build()
            val retrofitBuilder = q0_2()
            retrofitBuilder.b(endpoint)
            retrofitBuilder.a = client
            retrofitBuilder.a(a_2.c())
            RetrofitHolder.retrofit = retrofitBuilder.c()
        }
        RetrofitHolder.baseUrl = endpoint
        return RetrofitHolder.retrofit
    }
}
