/*
 * Holds typed references to the views of one favourite row. inflate builds the layout detached,
 * adds it to parent by hand when asked, then passes the root to bind. bind is the only place an
 * instance is built, and it throws when any required view is absent.
 */
package com.caltabex.welnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltabex.welnodor.R;

/**
 * Binding of one favourite row (item_favorite): the style thumbnail and its name.
 */
public final class ItemFavoriteBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView imgFilter;

    @NonNull
    public final TextView tvNameFilter;

    /**
     * Private, so an instance exists only once bind has found every required view.
     */
    private ItemFavoriteBinding(@NonNull CardView rootView, @NonNull ImageView imgFilter,
            @NonNull TextView tvNameFilter) {
        this.rootView = rootView;
        this.imgFilter = imgFilter;
        this.tvNameFilter = tvNameFilter;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFavoriteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and calling addView afterwards means the inflated
        // row, not the parent, reaches bind. parent must be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.item_favorite, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFavoriteBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so the exception names the first one missing.
        // frame_layout must be present, but no field keeps it.
        int id = R.id.frame_layout;
        if (ViewBindings.findChildViewById(rootView, id) != null) {
            id = R.id.img_filter;
            ImageView imgFilter = ViewBindings.findChildViewById(rootView, id);
            if (imgFilter != null) {
                id = R.id.tv_name_filter;
                TextView tvNameFilter = ViewBindings.findChildViewById(rootView, id);
                if (tvNameFilter != null) {
                    // The cast throws ClassCastException if the root of the layout is not a
                    // CardView.
                    return new ItemFavoriteBinding((CardView) rootView, imgFilter, tvNameFilter);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
