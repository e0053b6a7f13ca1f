/*
 * Reacts to a failed Play services task by retrying the image work with inputs captured at
 * construction. When useViewModel is set, it logs a generate event and asks the view model to
 * request generation with the stored endpoint and the fragment's gallery data. Otherwise it hands
 * both bitmaps back to the fragment's own API call. Nothing is retried once the fragment has lost
 * its context.
 */
package app.loading;

import a.c_2;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnFailureListener;
import com.caltabex.welnodor.model.FilterData;
import com.caltabex.welnodor.ui.loading.LoadingFragment;
import com.caltabex.welnodor.ui.loading.LoadingViewModel;

public final class LoadingFailureListener implements OnFailureListener {
    public final LoadingFragment fragment;
    /**
     * Chooses between the view model request and the fragment's own API call on failure.
     */
    public final boolean useViewModel;
    public final FilterData filterData;
    public final Bitmap inputBitmap;
    public final Bitmap originalBitmap;
    public final String endpoint;

    public LoadingFailureListener(LoadingFragment fragment, boolean useViewModel, FilterData filterData, Bitmap inputBitmap, Bitmap originalBitmap, String endpoint) {
        this.fragment = fragment;
        this.useViewModel = useViewModel;
        this.filterData = filterData;
        this.inputBitmap = inputBitmap;
        this.originalBitmap = originalBitmap;
        this.endpoint = endpoint;
    }

    /**
     * The failure itself only selects this path; its details do not change which retry runs.
     */
    @Override
    public final void onFailure(Exception exception) {
        LoadingFragment fragment = this.fragment;
        boolean useViewModel = this.useViewModel;
        FilterData filterData = this.filterData;
        Bitmap inputBitmap = this.inputBitmap;
        Bitmap originalBitmap = this.originalBitmap;
        String endpoint = this.endpoint;
        int defaultValue = LoadingFragment.DEFAULT_VALUE;
        c_2.h(fragment, "this$0");
        c_2.h(filterData, "$filterData");
        c_2.h(inputBitmap, "$inputBitmap");
        c_2.h(originalBitmap, "$originalBitmap");
        c_2.h(endpoint, "$endpoint");
        c_2.h(exception, "it");
        // Without a context the fragment is detached, and both retry paths need it, so the failure
        // is dropped.
        if (fragment.getContext() != null) {
            if (useViewModel) {
                fragment.logGenerate();
                // Unlike the success path, the endpoint is passed through as given rather than
                // built from a host.
                LoadingViewModel.requestAIArt(fragment.getLoadingViewModel(), filterData, fragment.getContext(), inputBitmap, originalBitmap, endpoint, null, fragment.galleryData, 96);
            } else {
                // The fallback path reuses the fragment's call with both bitmaps and the flag set
                // to true.
                fragment.callApi(inputBitmap, originalBitmap, true);
            }
        }
    }
}
