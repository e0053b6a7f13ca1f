/*
 * Holds a ConstraintLayout root, a FrameLayout and a RecyclerView, so the list can be reached and
 * configured through its field instead of an ID lookup.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RecyclerPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Each argument goes into the field of the same name; getRoot returns rootLayout, not
     * container.
     */
    public RecyclerPanelBinding(@NonNull ConstraintLayout rootLayout, @NonNull FrameLayout container, @NonNull RecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.container = container;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
