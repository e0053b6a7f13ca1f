/*
 * Handles the reply to a request that yields a host name. A 200 status with a non-empty host
 * starts the view model's image generation against that host and publishes the host. A non-200
 * status, a missing body, an empty host or a call failure each post null to the view model's image
 * result, so observers always get a terminal value.
 */
package app.loading;

import a.c_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.caltabex.welnodor.model.FilterData;
import com.caltabex.welnodor.ui.loading.LoadingViewModel;

import d5.a0_2;

import r5.t_2;

public final class EndpointCallback implements r5.d_2<a0_2> {
    public final LoadingViewModel viewModel;
    public final FilterData filterData;
    public final Context context;
    public final Bitmap inputBitmap;
    public final Bitmap originalBitmap;
    public final String endpoint;

    @Override
    public final void b(r5.b<a0_2> call, t_2<a0_2> response) {
        c_2.h(call, "call");
        c_2.h(response, "response");
        // The response status is compared with 200 below; any other code, or a null body, counts
        // as no usable host.
        int status = response.a.g;
        a0_2 body = response.b;
        if (status != 200 || body == null) {
            this.viewModel.getImageResult().postValue(null);
            return;
        }
        String host = body.i();
        if (host.length() == 0) {
            this.viewModel.getImageResult().postValue(null);
            return;
        }
        LoadingViewModel.requestAIArt(this.viewModel, this.filterData, this.context, this.inputBitmap, this.originalBitmap, "https://" + host + '/', this.endpoint, null, 192);
        ((MutableLiveData) this.viewModel.resultEndpoint.getValue()).postValue(host);
    }

    /**
     * Captures the generation inputs up front so the callback can forward them once the host
     * arrives.
     */
    public EndpointCallback(LoadingViewModel viewModel, FilterData filterData, Context context, Bitmap inputBitmap, Bitmap originalBitmap, String endpoint) {
        this.viewModel = viewModel;
        this.filterData = filterData;
        this.context = context;
        this.inputBitmap = inputBitmap;
        this.originalBitmap = originalBitmap;
        this.endpoint = endpoint;
    }

    @Override
    public final void a(r5.b<a0_2> call, Throwable t) {
        c_2.h(call, "call");
        c_2.h(t, "t");
        Log.d("TAG", "onFailure: " + t);
        // A failed call ends the same way as an unusable reply, with null on the image result.
        this.viewModel.getImageResult().postValue(null);
    }
}
