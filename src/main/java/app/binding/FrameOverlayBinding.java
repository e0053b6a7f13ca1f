/*
 * Stores the FrameLayout passed to its constructor, fixed for the object's life, and returns that
 * same instance from getRoot as the tree's top view.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FrameOverlayBinding implements ViewBinding {
    @NonNull
    public final FrameLayout container;

    public FrameOverlayBinding(@NonNull FrameLayout container) {
        this.container = container;
    }

    @Override
    @NonNull
    public View getRoot() {
        return container;
    }

}
