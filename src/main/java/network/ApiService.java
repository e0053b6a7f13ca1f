/*
 * Retrofit declaration of three calls: a POST of a raw body to img2img and a result GET by id and
 * server number, both sending Authorization and Firebase App Check headers, plus a GET of
 * endpoint/anime with no headers.
 */
package network;

import com.caltabex.welnodor.model.ResultAPIResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {
    @POST("img2img")
    Call<ResultAPIResponse> uploadImage(
            @Header("Authorization") String token,
            @Header("X-Firebase-AppCheck") String appCheck,
            @Body RequestBody body);

    @GET("endpoint/anime")
    Call<ResponseBody> getAnime();

    @GET("result/{current_id}/{current_server}")
    Call<ResponseBody> getResult(
            @Header("Authorization") String token,
            @Header("X-Firebase-AppCheck") String appCheck,
            @Path("current_id") String currentId,
            @Path("current_server") int currentServer);
}
