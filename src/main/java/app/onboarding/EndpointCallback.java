/*
 * Handles one endpoint lookup for image generation. On failure it only logs. On a response it
 * reads the returned object. A null object or an empty host posts null to the view model's image
 * result. Otherwise it starts the AI art request against that host, then posts the host to the
 * endpoint LiveData.
 */
package app.onboarding;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.caltabex.welnodor.model.FilterData;
import com.caltabex.welnodor.ui.onboading.OnBoardLoadingViewModel;

import d5.a0_2;

import r5.d_2;
import r5.t_2;

/**
 * The constructor captures everything the follow-up request needs, so the callback can finish the
 * work without reaching back into the caller.
 */
public final class EndpointCallback implements d_2<a0_2> {

    public EndpointCallback(OnBoardLoadingViewModel viewModel, FilterData filterData, Bitmap bitmap, String endpoint) {
        this.viewModel = viewModel;
        this.filterData = filterData;
        this.bitmap = bitmap;
        this.endpoint = endpoint;
    }

    @Override
    public final void a(r5.b<a0_2> call, Throwable t) {
        a.c_2.h(call, "call");
        a.c_2.h(t, "t");
        Log.d("TAG", "onFailure: " + t);
    }

    @Override
    public final void b(r5.b<a0_2> call, t_2<a0_2> response) {
        a.c_2.h(call, "call");
        a.c_2.h(response, "response");
        // The response's payload may be null; that case and the empty-host case both end in a null
        // image result, so observers always receive an outcome.
        a0_2 it = (a0_2) response.b;

        if (it != null) {
            String host = it.i();
            boolean isEmpty = host.length() == 0;
            if (isEmpty) {
                viewModel.getImageResult().postValue(null);
            } else {
                String url = "https://" + host + "/";
                // The request is started before the host is posted, so observers of the endpoint
                // see the host after the request is already under way.
                OnBoardLoadingViewModel.requestAIArt(
                        viewModel,
                        filterData,
                        bitmap,
                        url,
                        endpoint,
                        16
                );
                ((MutableLiveData) viewModel.resultEndpoint.getValue()).postValue(host);
            }
        } else {
            viewModel.getImageResult().postValue(null);
        }
    }

    /**
     * Fields hold the request inputs captured at construction; they are final and never changed.
     */
    public final OnBoardLoadingViewModel viewModel;
    public final FilterData filterData;
    public final Bitmap bitmap;
    public final String endpoint;
}
