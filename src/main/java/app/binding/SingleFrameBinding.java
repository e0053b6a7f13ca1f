/*
 * Wraps a single FrameLayout as a ViewBinding. bind adopts an existing view instead of inflating
 * one, so no child lookups take place.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SingleFrameBinding implements ViewBinding {
    @NonNull
    public final FrameLayout container;

    public SingleFrameBinding(@NonNull FrameLayout container) {
        this.container = container;
    }

    @Override
    @NonNull
    public View getRoot() {
        return container;
    }

    /** fragment_on_boarding_main: the FrameLayout root (root_layout) that holds the screens. */
    @NonNull
    public static SingleFrameBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException when rootView is not a FrameLayout; any children it
        // has are not looked up or stored.
        return new SingleFrameBinding((FrameLayout) rootView);
    }

}
