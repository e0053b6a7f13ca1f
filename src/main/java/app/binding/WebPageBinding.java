/*
 * Groups an icon, a title text and a WebView under a constraint-layout root, so a screen that
 * shows web content can reach all three through fields. The constructor stores them without
 * checks, and getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class WebPageBinding implements ViewBinding {

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final WebView webView;

    public WebPageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
            @NonNull TextView titleText, @NonNull WebView webView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.titleText = titleText;
        this.webView = webView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
