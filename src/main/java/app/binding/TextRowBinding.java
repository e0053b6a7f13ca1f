/*
 * Holds a table row and its title, value and subtitle texts as final fields that the constructor
 * sets once. getRoot returns the row, giving ViewBinding callers the top view of this small
 * layout.
 */
package app.binding;

import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TextRowBinding implements ViewBinding {

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TableRow rootView;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView subtitleText;

    public TextRowBinding(@NonNull TableRow rootView, @NonNull TextView titleText,
            @NonNull TextView valueText, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.valueText = valueText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
