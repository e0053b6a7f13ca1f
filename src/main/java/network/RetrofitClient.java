package network;

import com.google.gson.Gson;

import d5.t_2;

import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import r5.v_2;

public final class RetrofitClient {
    public static String currentEndpoint = "";

    public static v_2 secondaryRetrofit;

    public static v_2 retrofit;

    public static final class Provider2 {
        public final v_2 getRetrofit(String endpoint) {
            a.c_2.h(endpoint, "endpoint");
            // A client is built only on the first call or when the endpoint changes; otherwise the
            // cached instance is returned.
            if (retrofit == null || !a.c_2.c(RetrofitClient.currentEndpoint, endpoint)) {
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(null, 1, null);
                // BASIC logs request and response lines only, without headers or bodies.
                httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC;
                t_2.a_2 clientBuilder = new t_2.a_2();
                clientBuilder.c.add(httpLoggingInterceptor);
                TimeUnit unit = TimeUnit.SECONDS;
                a.c_2.i(unit, "unit");
                // Both timeouts are set on the builder before the client is created from it.
                clientBuilder.s = e5.c_2.b();
                clientBuilder.r = e5.c_2.b();
                t_2 client = new t_2(clientBuilder);
                v_2.a_2 builder = new v_2.a_2();
                builder.a(endpoint);
                builder.b = client;
                s5.a_2 converterFactory = new s5.a_2(new Gson());
                builder.d.add(converterFactory);
                retrofit = builder.b();
            }
            // Recorded after any rebuild, so the next call with the same endpoint reuses this
            // instance.
            RetrofitClient.currentEndpoint = endpoint;
            return RetrofitClient.retrofit;
        }
    }

    public static final Provider2 provider = new Provider2();
}
