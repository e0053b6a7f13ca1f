/*
 * Keeps one shared Retrofit instance in static fields and rebuilds it only when
 * Provider2.getRetrofit is asked for a base URL other than the last one. Each build uses an OkHttp
 * client with BASIC request logging, five-second connect and read timeouts and a Gson converter.
 */
package network;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {
    public static String currentEndpoint = "";

    public static Retrofit apiRetrofit;

    public static Retrofit retrofit;

    public static final class Provider2 {
        public final Retrofit getRetrofit(String endpoint) {
            // A call with the same endpoint as last time reuses the cached instance; a new
            // endpoint replaces it for all callers. Retrofit rejects a base URL that does not end
            // in '/'.
            if (retrofit == null || !RetrofitClient.currentEndpoint.equals(endpoint)) {
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                clientBuilder.addInterceptor(httpLoggingInterceptor);
                TimeUnit unit = TimeUnit.SECONDS;
                clientBuilder.connectTimeout(5, unit);
                clientBuilder.readTimeout(5, unit);
                OkHttpClient client = clientBuilder.build();
                Retrofit.Builder builder = new Retrofit.Builder();
                builder.baseUrl(endpoint);
                builder.client(client);
                GsonConverterFactory converterFactory = GsonConverterFactory.create(new Gson());
                builder.addConverterFactory(converterFactory);
                retrofit = builder.build();
            }
            RetrofitClient.currentEndpoint = endpoint;
            return RetrofitClient.retrofit;
        }
    }

    public static final Provider2 provider = new Provider2();
}
