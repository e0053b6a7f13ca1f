/*
 * Holds typed references to the four views of one featured card: two images, the theme icon and
 * its label. inflate builds the layout detached, optionally adds it to parent itself, then hands
 * the root to bind. bind looks the views up in a fixed order and builds the binding only when all
 * four are found, so no field is ever null.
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
 * Binding of one featured art card (item_featured): before and result images, the style icon and
 * its name.
 */
public final class ItemFeaturedBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgBefore;

    @NonNull
    public final ImageView imgResult;

    @NonNull
    public final ImageView imgTheme;

    @NonNull
    public final TextView tvTheme;

    /**
     * Private, so callers obtain a binding through inflate or bind only.
     */
    private ItemFeaturedBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgBefore,
            @NonNull ImageView imgResult, @NonNull ImageView imgTheme, @NonNull TextView tvTheme) {
        this.rootView = rootView;
        this.imgBefore = imgBefore;
        this.imgResult = imgResult;
        this.imgTheme = imgTheme;
        this.tvTheme = tvTheme;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFeaturedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so the returned view is the card itself. When
        // attachToParent is true, parent must be non-null for addView to succeed.
        View root = inflater.inflate(R.layout.item_featured, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFeaturedBinding bind(@NonNull View rootView) {
        // Each lookup first stores its id in id. If img_result is missing, for example, id is
        // still R.id.img_result when the chain falls through, and the message names that view.
        int id = R.id.img_before;
        ImageView imgBefore = ViewBindings.findChildViewById(rootView, id);
        if (imgBefore != null) {
            id = R.id.img_result;
            ImageView imgResult = ViewBindings.findChildViewById(rootView, id);
            if (imgResult != null) {
                id = R.id.img_theme;
                ImageView imgTheme = ViewBindings.findChildViewById(rootView, id);
                if (imgTheme != null) {
                    id = R.id.tv_theme;
                    TextView tvTheme = ViewBindings.findChildViewById(rootView, id);
                    if (tvTheme != null) {
                        // Throws ClassCastException if the root of the layout is not a
                        // ConstraintLayout.
                        return new ItemFeaturedBinding((ConstraintLayout) rootView, imgBefore,
                                imgResult, imgTheme, tvTheme);
                    }
                }
            }
        }
        // getResourceName turns the id number into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
