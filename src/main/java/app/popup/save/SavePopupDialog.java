/*
 * Popup dialog offering close, save and share buttons plus a watermark switch. createViewBinding
 * inflates the layout and checks that each required child exists. bindListeners then attaches
 * PopupButtonAction kinds 0, 1 and 2 to the three button frames of the binding. Callers supply
 * onSaveListener and onShareListener, and every button click ends by dismissing the dialog.
 */
package app.popup.save;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltabex.welnodor.R;

import app.base.BaseBindingDialog;

import app.util.AppHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.binding.SwitchPanelBinding;

public final class SavePopupDialog extends BaseBindingDialog<SwitchPanelBinding> {
    /**
     * Both listeners may stay null; PopupButtonAction then skips the call and only dismisses.
     */
    public Function1<Object, Unit> onSaveListener;
    public Function1<Object, Unit> onShareListener;

    @Override
    public void bindListeners() {
        SwitchPanelBinding binding = getBinding();
        AppHelpers.setClickAction(binding.frameLayout, new PopupButtonAction(this, 0));
        AppHelpers.setClickAction(binding.frameLayout2, new PopupButtonAction(this, 1));
        AppHelpers.setClickAction(binding.frameLayout3, new PopupButtonAction(this, 2));
        // Only the switch's change listener is set here; its checked state is not read anywhere in
        // this class.
        binding.switchControl.setOnCheckedChangeListener(new NoOpCheckedChangeListener());
    }

    @Override
    public int getTheme() {
        return R.style.Theme_NoWiredStrapInNavigationBar;
    }

    @Override
    public ViewBinding createViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.fragment_popup_save, viewGroup, false);
        // Each required view is looked up in turn; the first missing one is reported.
        int missingId = R.id.btn_close;
        // missingId is updated before each lookup, so when a lookup fails it names exactly that
        // view.
        FrameLayout btnClose = (FrameLayout) ViewBindings.findChildViewById(view, R.id.btn_close);
        if (btnClose != null) {
            missingId = R.id.btn_save_to_library;
            FrameLayout btnSaveToLibrary = (FrameLayout) ViewBindings.findChildViewById(view, R.id.btn_save_to_library);
            if (btnSaveToLibrary != null) {
                missingId = R.id.btn_share;
                FrameLayout btnShare = (FrameLayout) ViewBindings.findChildViewById(view, R.id.btn_share);
                if (btnShare != null) {
                    // The guidelines are looked up without a null check, so their absence doesn't
                    // make binding fail.
                    Guideline guideline35 = (Guideline) ViewBindings.findChildViewById(view, R.id.guideline35);
                    Guideline guideline36 = (Guideline) ViewBindings.findChildViewById(view, R.id.guideline36);
                    missingId = R.id.layout_save_watermark;
                    // The watermark row and both text views are only checked for presence. The
                    // binding keeps only the root, the three button frames and the switch.
                    if ((TableRow) ViewBindings.findChildViewById(view, R.id.layout_save_watermark) != null) {
                        missingId = R.id.switch_watermark;
                        SwitchCompat switchWatermark = (SwitchCompat) ViewBindings.findChildViewById(view, R.id.switch_watermark);
                        if (switchWatermark != null) {
                            missingId = R.id.tv_save_library;
                            if ((TextView) ViewBindings.findChildViewById(view, R.id.tv_save_library) != null) {
                                missingId = R.id.tv_share;
                                if ((TextView) ViewBindings.findChildViewById(view, R.id.tv_share) != null) {
                                    return new SwitchPanelBinding((ConstraintLayout) view, btnClose, btnSaveToLibrary, btnShare, switchWatermark);
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        // Example: if btn_save_to_library is absent, btnClose passes and missingId has just become
        // R.id.btn_save_to_library, so the message ends with that resource's full name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString("param1");
            arguments.getString("param2");
        }
    }
}
