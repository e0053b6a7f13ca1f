/*
 * View binding for one filter-list row. inflate builds the row from item_ai_anime_filter and
 * passes it to bind, which finds the image and name views by id and wraps them with the root
 * ConstraintLayout. The constructor is private, so instances come only from inflate or bind.
 */
package com.caltabex.welnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltabex.welnodor.R;

/**
 * Binding of one AI filter row (item_ai_anime_filter): the style thumbnail and its name.
 */
public final class ItemAiWelnoDorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgAfter;

    @NonNull
    public final TextView tvName;

    private ItemAiWelnoDorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgAfter,
            @NonNull TextView tvName) {
        this.rootView = rootView;
        this.imgAfter = imgAfter;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAiWelnoDorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used here only to resolve the row's layout params. Attaching is done as a
        // separate step so that bind receives the row itself rather than the parent. When
        // attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.item_ai_anime_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAiWelnoDorBinding bind(@NonNull View rootView) {
        int id = R.id.img_after;
        ImageView imgAfter = ViewBindings.findChildViewById(rootView, id);
        if (imgAfter != null) {
            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName != null) {
                return new ItemAiWelnoDorBinding((ConstraintLayout) rootView, imgAfter, tvName);
            }
        }
        // id still holds the view that failed the lookup, and its resource name goes into the
        // exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
