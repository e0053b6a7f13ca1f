/*
 * Base for bottom-sheet dialogs built on view binding: subclasses supply the binding and a ready
 * hook. onCreateView and onViewCreated are final and fix the order: binding, then sheet setup,
 * then onViewReady.
 */
package app.billing;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import a.c_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseBottomSheetFragment<B extends ViewBinding> extends BottomSheetDialogFragment {

    /**
     * Holds a binding only between onCreateView and onDestroyView and is null outside that span,
     * so subclasses must not use it after the view is destroyed.
     */
    public B binding;

    /**
     * Tạo binding cho view
     */
    public abstract B createBinding(LayoutInflater inflater, ViewGroup container);

    /** Được gọi khi View đã sẵn sàng */
    public abstract void onViewReady();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c_2.h(inflater, "inflater");
        B bindCreated = createBinding(inflater, container);
        this.binding = bindCreated;
        c_2.e(bindCreated);
        return bindCreated.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        c_2.h(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The sheet opens expanded (state 3 is BottomSheetBehavior.STATE_EXPANDED), skips the
        // collapsed state and cannot be dragged. All three steps are skipped when the dialog is
        // not a BottomSheetDialog.
        Dialog dialog = getDialog();
        BottomSheetDialog bottomSheetDialog = dialog instanceof BottomSheetDialog ? (BottomSheetDialog) dialog : null;
        BottomSheetBehavior<FrameLayout> behavior = bottomSheetDialog != null ? bottomSheetDialog.getBehavior() : null;
        if (behavior != null) {
            behavior.setSkipCollapsed(true);
        }
        if (behavior != null) {
            behavior.setDraggable(false);
        }
        if (behavior != null) {
            behavior.setState(3);
        }
        // Back presses and outside taps no longer dismiss the dialog, so the subclass has to close
        // it itself.
        setCancelable(false);
        onViewReady();
    }
}
