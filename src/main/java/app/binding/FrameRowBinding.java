/*
 * Gives typed access to a table row holding a frame plus title, price and description texts.
 * getRoot returns the row, so the binding can be passed to code that accepts any ViewBinding.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FrameRowBinding implements ViewBinding {

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final TableRow rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView descriptionText;

    /**
     * Assigns the views exactly as given; nothing here verifies that they belong to one layout, so
     * the caller has to ensure that.
     */
    public FrameRowBinding(@NonNull TableRow rootView, @NonNull FrameLayout frame,
            @NonNull TextView titleText, @NonNull TextView priceText,
            @NonNull TextView descriptionText) {
        this.rootView = rootView;
        this.frame = frame;
        this.titleText = titleText;
        this.priceText = priceText;
        this.descriptionText = descriptionText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
