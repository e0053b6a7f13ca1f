/*
 * View binding for the main activity's layout. inflate builds the view tree and passes it to bind,
 * which looks up the two required children by id and throws if one is absent. The inflated root
 * itself becomes the main FrameLayout that getRoot returns.
 */
package com.caltabex.welnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltabex.welnodor.R;

/**
 * Binds R.layout.activity_main: the screen container root_layout and the loading overlay.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    public final FrameLayout main;

    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final FrameLayout layoutLoading;

    public ActivityMainBinding(@NonNull FrameLayout main, @NonNull FrameLayout rootLayout, @NonNull FrameLayout layoutLoading) {
        this.main = main;
        this.rootLayout = rootLayout;
        this.layoutLoading = layoutLoading;
    }

    @Override
    @NonNull
    public View getRoot() {
        return main;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must put getRoot() on screen
        // itself.
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View root) {
        // id always holds the lookup in progress, so the exception below names the view that was
        // missing. root_layout is checked before layout_loading.
        int id = R.id.root_layout;
        FrameLayout rootLayout = ViewBindings.findChildViewById(root, id);
        if (rootLayout != null) {
            id = R.id.layout_loading;
            FrameLayout layoutLoading = ViewBindings.findChildViewById(root, id);
            if (layoutLoading != null) {
                return new ActivityMainBinding((FrameLayout) root, rootLayout, layoutLoading);
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
