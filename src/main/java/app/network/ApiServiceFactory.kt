package app.network

import app.http.ApiClient
import app.http.ApiClientBuilder
import app.http.converter.ConverterFactory
import com.bumptech.glide.d_2
import okhttp3.OkHttpClient
import okhttp3.internal._UtilJvmKt
import okhttp3.logging.HttpLoggingInterceptor

abstract class ApiServiceFactory {
    companion object {
        fun createApiService(path: String): ApiClient? {
            // The client is cached in d_2 and rebuilt only when none exists or the base path
            // differs. The same path reuses the cached client.
            if (d_2.b == null || d_2.c_2 != path) {
                val logging = HttpLoggingInterceptor()
                logging.level = HttpLoggingInterceptor.Level.BODY
                val clientBuilder = OkHttpClient.Builder()
                    clientBuilder.a(logging)
                clientBuilder.t = _UtilJvmKt.b()
                clientBuilder.s = _UtilJvmKt.b()
                val builder = ApiClientBuilder()
                builder.baseUrl(path)
                builder.client = OkHttpClient(clientBuilder)
                builder.addConverter(ConverterFactory.create())
                d_2.b = builder.build()
            }
            d_2.c_2 = path
            return d_2.b
        }
    }
}
