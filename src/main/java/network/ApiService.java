package network;

import com.caltabex.welnodor.model.ResultAPIResponse;

import d5.a0_2;
import d5.y_2;

import r5.b;

import t5.a_2;
import t5.f_2;
import t5.i_2;
import t5.o_2;
import t5.s_2;

public interface ApiService {
    @o_2("img2img")
    b<ResultAPIResponse> generateImage(
            @i_2("Authorization") String token,
            @i_2("X-Firebase-AppCheck") String appCheck,
            @a_2 y_2 body);

    /**
     * Unlike the other two calls, this one sends no credentials.
     */
    @f_2("endpoint/anime")
    b<a0_2> getAnime();

    /**
     * Path placeholders are filled by name, so the parameter order need not match the order in the
     * path.
     */
    @f_2("result/{current_id}/{current_server}")
    b<a0_2> getResult(
            @i_2("Authorization") String token,
            @i_2("X-Firebase-AppCheck") String appCheck,
            @s_2("current_server") String currentServer,
            @s_2("current_id") int currentId);
}
