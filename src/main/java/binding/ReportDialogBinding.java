package binding;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for dialog_report: the TableRow root, the cancel and submit texts and the reason group.
 * variant is stored as given and never checked.
 */
public final class ReportDialogBinding implements ViewBinding {
    @NonNull
    public final TableRow root;

    @NonNull
    public final TextView cancelView;

    @NonNull
    public final TextView submitView;

    @NonNull
    public final RadioGroup reasonGroup;

    public final int variant;

    public ReportDialogBinding(@NonNull TableRow root, @NonNull TextView cancelView,
            @NonNull TextView submitView, @NonNull RadioGroup reasonGroup, int variant) {
        this.root = root;
        this.cancelView = cancelView;
        this.submitView = submitView;
        this.reasonGroup = reasonGroup;
        this.variant = variant;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
