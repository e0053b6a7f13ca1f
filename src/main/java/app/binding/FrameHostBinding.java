/*
 * Holds the FrameLayout given at construction and returns it from getRoot, so it can be passed
 * wherever a ViewBinding is expected.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FrameHostBinding implements ViewBinding {
    @NonNull
    public final FrameLayout container;

    public FrameHostBinding(@NonNull FrameLayout container) {
        this.container = container;
    }

    @Override
    @NonNull
    public View getRoot() {
        return container;
    }

}
