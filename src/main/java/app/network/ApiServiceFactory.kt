/*
 * Builds a Retrofit instance for a base URL, with full body logging, 5-second connect and read
 * timeouts and a Gson converter, and caches it in RetrofitClient for later calls.
 */
package app.network

import java.util.concurrent.TimeUnit
import network.RetrofitClient
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class ApiServiceFactory {
    companion object {
        fun createInferenceService(path: String): Retrofit? {
            // The client is cached in RetrofitClient and rebuilt only when none exists or the base
            // path differs. The same path reuses the cached client.
            if (RetrofitClient.retrofit == null || RetrofitClient.currentEndpoint != path) {
                val logging = HttpLoggingInterceptor()
                logging.level = HttpLoggingInterceptor.Level.BODY
                val clientBuilder = OkHttpClient.Builder()
                clientBuilder.addInterceptor(logging)
                clientBuilder.connectTimeout(5, TimeUnit.SECONDS)
                clientBuilder.readTimeout(5, TimeUnit.SECONDS)
                val builder = Retrofit.Builder()
                // Retrofit rejects a base URL whose path does not end in a slash, throwing
                // IllegalArgumentException.
                builder.baseUrl(path)
                builder.client(clientBuilder.build())
                builder.addConverterFactory(GsonConverterFactory.create())
                RetrofitClient.retrofit = builder.build()
            }
            // Set on every call, also when the cached client is reused, so the next call compares
            // against this path.
            RetrofitClient.currentEndpoint = path
            return RetrofitClient.retrofit
        }
    }
}
