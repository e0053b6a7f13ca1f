/*
 * Bundles the views of one input field, namely a label, an icon, a hint text and the editable
 * field, with the root view that getRoot returns.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class InputFieldBinding implements ViewBinding {

    @NonNull
    public final TextView hintText;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final EditText inputField;

    @NonNull
    public final TextView labelText;

    /**
     * Unlike the other fields, this is typed only as View, so code that needs layout-specific
     * methods on the root must cast it.
     */
    @NonNull
    public final View rootView;

    public InputFieldBinding(@NonNull View rootView, @NonNull TextView labelText,
            @NonNull ImageView iconView, @NonNull TextView hintText,
            @NonNull EditText inputField) {
        this.rootView = rootView;
        this.labelText = labelText;
        this.iconView = iconView;
        this.hintText = hintText;
        this.inputField = inputField;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
