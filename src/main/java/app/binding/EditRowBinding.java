/*
 * Holds the label, value and input views of one table row, so callers reach them through fields
 * instead of repeated lookups.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EditRowBinding implements ViewBinding {

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TableRow rootView;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final EditText inputField;

    /**
     * Only stores the given views and checks nothing, so the caller must pass views taken from the
     * same row.
     */
    public EditRowBinding(@NonNull TableRow rootView, @NonNull TextView labelText,
            @NonNull TextView valueText, @NonNull EditText inputField) {
        this.rootView = rootView;
        this.labelText = labelText;
        this.valueText = valueText;
        this.inputField = inputField;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
