/*
 * Inflates the settings popup layout, checks that each required child exists, then wraps the root
 * ConstraintLayout together with six TextView fields. inflate looks up IDs in a fixed order and
 * records the current one in id. On the first miss it leaves a labeled block, so one shared error
 * path reports which ID was absent. The constructor can also be called directly with views that
 * have already been found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltabex.welnodor.R;

public final class SettingsPopupBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView feedbackButton;

    @NonNull
    public final TextView managerSubscriptionButton;

    @NonNull
    public final TextView permissionSettingsButton;

    @NonNull
    public final TextView shareAppButton;

    @NonNull
    public final TextView termsButton;

    @NonNull
    public final TextView upgradeButton;

    public SettingsPopupBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView feedbackButton, @NonNull TextView managerSubscriptionButton, @NonNull TextView permissionSettingsButton, @NonNull TextView shareAppButton, @NonNull TextView termsButton, @NonNull TextView upgradeButton) {
        this.rootLayout = rootLayout;
        this.feedbackButton = feedbackButton;
        this.managerSubscriptionButton = managerSubscriptionButton;
        this.permissionSettingsButton = permissionSettingsButton;
        this.shareAppButton = shareAppButton;
        this.termsButton = termsButton;
        this.upgradeButton = upgradeButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SettingsPopupBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with a null parent and attachToRoot false, so the view comes back detached. The
        // layout_ attributes on its root are not turned into layout params, and the caller must
        // attach the view itself.
        View root = inflater.inflate(R.layout.popup_settings, null, false);
        int id;
        // Any break jumps past the return to the error path, with id still holding the ID that was
        // just looked up; seven lookups must all succeed to reach the constructor.
        missingId: {
            // id is assigned before each lookup, not after, so after a break it always names the
            // view that was not found.
            id = R.id.btn_feedback;
            TextView feedbackButton = ViewBindings.findChildViewById(root, id);
            if (feedbackButton == null) {
                break missingId;
            }

            id = R.id.btn_manager_subscription;
            TextView managerSubscriptionButton = ViewBindings.findChildViewById(root, id);
            if (managerSubscriptionButton == null) {
                break missingId;
            }

            id = R.id.btn_permission_settings;
            TextView permissionSettingsButton = ViewBindings.findChildViewById(root, id);
            if (permissionSettingsButton == null) {
                break missingId;
            }

            id = R.id.btn_share_this_app;
            TextView shareAppButton = ViewBindings.findChildViewById(root, id);
            if (shareAppButton == null) {
                break missingId;
            }

            id = R.id.btn_terms;
            TextView termsButton = ViewBindings.findChildViewById(root, id);
            if (termsButton == null) {
                break missingId;
            }

            id = R.id.btn_upgrade;
            TextView upgradeButton = ViewBindings.findChildViewById(root, id);
            if (upgradeButton == null) {
                break missingId;
            }

            // A missing guideline also aborts inflation, with the same exception as a missing
            // button.
            id = R.id.guideline25;
            Guideline guideline25 = ViewBindings.findChildViewById(root, id);
            if (guideline25 == null) {
                break missingId;
            }

            // The cast assumes the layout's top element is a ConstraintLayout. If it is not, a
            // ClassCastException is thrown here, even though all seven lookups succeeded.
            return new SettingsPopupBinding((ConstraintLayout) root, feedbackButton, managerSubscriptionButton, permissionSettingsButton, shareAppButton, termsButton, upgradeButton);
        }
        // Reached only through a break. For example, if btn_terms is absent, id was last set to
        // R.id.btn_terms, so getResourceName gives that ID's full package:type/entry name for the
        // message.
        String missingId = root.getResources().getResourceName(id);
        // Throws instead of returning null, so callers never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
