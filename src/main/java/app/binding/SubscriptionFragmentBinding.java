/*
 * Inflates the fragment_subscription layout and binds its views into final fields in one step.
 * inflate looks up each child by id in a fixed order and stops at the first required view that is
 * absent. It then throws with that view's resource name. Only when every required lookup succeeds
 * does inflate call the constructor. A few lookups have no check at all, so those views may be
 * missing. getRoot returns the constraint-layout root that the layout was inflated into.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltabex.welnodor.R;

public final class SubscriptionFragmentBinding implements ViewBinding {

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final TextView btnPolicy;

    @NonNull
    public final AppCompatButton btnPurchase;

    @NonNull
    public final TextView btnSignIn;

    @NonNull
    public final TextView btnTerms;

    @NonNull
    public final ConstraintLayout btnWeekly;

    @NonNull
    public final ConstraintLayout btnYearly;

    @NonNull
    public final TextView layoutPriceWeekly;

    @NonNull
    public final LinearLayout layoutPriceWeeklyYearly;

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Typed as AppCompatRadioButton, while radioYearly is a plain RadioButton. Each must match the
     * widget class that the layout declares under its id, or the lookup in inflate fails.
     */
    @NonNull
    public final AppCompatRadioButton radioWeekly;

    @NonNull
    public final RadioButton radioYearly;

    @NonNull
    public final TextView tvAnimePro;

    @NonNull
    public final TextView tvPriceWeekly;

    @NonNull
    public final TextView tvPriceYearly;

    @NonNull
    public final TextView tvWeekly;

    @NonNull
    public final TextView tvYearly;

    /**
     * A media3 PlayerView; the layout must declare that class under video_view.
     */
    @NonNull
    public final PlayerView videoView;

    /**
     * Takes views that inflate has already found. When called directly it checks nothing, so every
     * argument must come from the same inflated layout.
     */
    public SubscriptionFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
            @NonNull TextView btnPolicy, @NonNull AppCompatButton btnPurchase,
            @NonNull TextView btnSignIn, @NonNull TextView btnTerms,
            @NonNull ConstraintLayout btnWeekly, @NonNull ConstraintLayout btnYearly,
            @NonNull TextView layoutPriceWeekly, @NonNull LinearLayout layoutPriceWeeklyYearly,
            @NonNull AppCompatRadioButton radioWeekly, @NonNull RadioButton radioYearly,
            @NonNull TextView tvAnimePro, @NonNull TextView tvPriceWeekly,
            @NonNull TextView tvPriceYearly, @NonNull TextView tvWeekly,
            @NonNull TextView tvYearly, @NonNull PlayerView videoView) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnPolicy = btnPolicy;
        this.btnPurchase = btnPurchase;
        this.btnSignIn = btnSignIn;
        this.btnTerms = btnTerms;
        this.btnWeekly = btnWeekly;
        this.btnYearly = btnYearly;
        this.layoutPriceWeekly = layoutPriceWeekly;
        this.layoutPriceWeeklyYearly = layoutPriceWeeklyYearly;
        this.radioWeekly = radioWeekly;
        this.radioYearly = radioYearly;
        this.tvAnimePro = tvAnimePro;
        this.tvPriceWeekly = tvPriceWeekly;
        this.tvPriceYearly = tvPriceYearly;
        this.tvWeekly = tvWeekly;
        this.tvYearly = tvYearly;
        this.videoView = videoView;
    }

    /**
     * Inflates the layout and resolves its views by id; parent may be null. On success, the
     * returned binding holds the inflated root, which is not attached to any parent yet.
     */
    @NonNull
    public static SubscriptionFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout parameters, and the caller must
        // add getRoot() to a container itself.
        View rootView = inflater.inflate(R.layout.fragment_subscription, parent, false);
        // Declared outside the block and set before each required lookup, so after a break it
        // still holds the id of the lookup that failed.
        int id;
        // Every break leaves this labeled block and lands on the throw after it. Returning from
        // inside the block is the only way out, and it happens only when all required views exist.
        missingId: {
            id = R.id.btn_close;
            // findChildViewById returns a generic type, so a view with the right id but a
            // different widget class fails with ClassCastException on assignment and never reaches
            // the null check.
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_policy;
            TextView btnPolicy = ViewBindings.findChildViewById(rootView, id);
            if (btnPolicy == null) {
                break missingId;
            }

            id = R.id.btn_purchase;
            AppCompatButton btnPurchase = ViewBindings.findChildViewById(rootView, id);
            if (btnPurchase == null) {
                break missingId;
            }

            id = R.id.btn_sign_in;
            TextView btnSignIn = ViewBindings.findChildViewById(rootView, id);
            if (btnSignIn == null) {
                break missingId;
            }

            id = R.id.btn_terms;
            TextView btnTerms = ViewBindings.findChildViewById(rootView, id);
            if (btnTerms == null) {
                break missingId;
            }

            id = R.id.btn_weekly;
            ConstraintLayout btnWeekly = ViewBindings.findChildViewById(rootView, id);
            if (btnWeekly == null) {
                break missingId;
            }

            id = R.id.btn_yearly;
            ConstraintLayout btnYearly = ViewBindings.findChildViewById(rootView, id);
            if (btnYearly == null) {
                break missingId;
            }

            // Both guidelines are looked up without a null check, so either may be absent without
            // failing inflation.
            Guideline guideline = ViewBindings.findChildViewById(rootView, R.id.guideline);
            Guideline guideline7 = ViewBindings.findChildViewById(rootView, R.id.guideline7);

            // A missing layout_feature view aborts inflation like any other required view. Because
            // its type is plain View, any widget class satisfies this lookup.
            id = R.id.layout_feature;
            View layoutFeature = ViewBindings.findChildViewById(rootView, id);
            if (layoutFeature == null) {
                break missingId;
            }

            id = R.id.layout_policy;
            TableRow layoutPolicy = ViewBindings.findChildViewById(rootView, id);
            if (layoutPolicy == null) {
                break missingId;
            }

            id = R.id.layout_price_weekly;
            TextView layoutPriceWeekly = ViewBindings.findChildViewById(rootView, id);
            if (layoutPriceWeekly == null) {
                break missingId;
            }

            id = R.id.layout_price_weekly_yearly;
            LinearLayout layoutPriceWeeklyYearly = ViewBindings.findChildViewById(rootView, id);
            if (layoutPriceWeeklyYearly == null) {
                break missingId;
            }

            // These three rows are also optional, and a null result is accepted.
            TableRow layoutQualityExport = ViewBindings.findChildViewById(rootView, R.id.layout_quality_export);
            TableRow layoutRemoveAds = ViewBindings.findChildViewById(rootView, R.id.layout_remove_ads);
            TableRow layoutUnlockAllThemes = ViewBindings.findChildViewById(rootView,
                    R.id.layout_unlock_all_themes);

            id = R.id.radio_weekly;
            AppCompatRadioButton radioWeekly = ViewBindings.findChildViewById(rootView, id);
            if (radioWeekly == null) {
                break missingId;
            }

            id = R.id.radio_yearly;
            RadioButton radioYearly = ViewBindings.findChildViewById(rootView, id);
            if (radioYearly == null) {
                break missingId;
            }

            id = R.id.tv_anime_pro;
            TextView tvAnimePro = ViewBindings.findChildViewById(rootView, id);
            if (tvAnimePro == null) {
                break missingId;
            }

            // tv_price must be a FrameLayout, not a TextView, for this lookup to succeed.
            id = R.id.tv_price;
            FrameLayout tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) {
                break missingId;
            }

            id = R.id.tv_price_weekly;
            TextView tvPriceWeekly = ViewBindings.findChildViewById(rootView, id);
            if (tvPriceWeekly == null) {
                break missingId;
            }

            id = R.id.tv_price_yearly;
            TextView tvPriceYearly = ViewBindings.findChildViewById(rootView, id);
            if (tvPriceYearly == null) {
                break missingId;
            }

            id = R.id.tv_quality_export;
            TextView tvQualityExport = ViewBindings.findChildViewById(rootView, id);
            if (tvQualityExport == null) {
                break missingId;
            }

            id = R.id.tv_remove_ads;
            TextView tvRemoveAds = ViewBindings.findChildViewById(rootView, id);
            if (tvRemoveAds == null) {
                break missingId;
            }

            id = R.id.tv_save;
            TextView tvSave = ViewBindings.findChildViewById(rootView, id);
            if (tvSave == null) {
                break missingId;
            }

            id = R.id.tv_unlimited_usage;
            TextView tvUnlimitedUsage = ViewBindings.findChildViewById(rootView, id);
            if (tvUnlimitedUsage == null) {
                break missingId;
            }

            id = R.id.tv_unlock_all_themes;
            TextView tvUnlockAllThemes = ViewBindings.findChildViewById(rootView, id);
            if (tvUnlockAllThemes == null) {
                break missingId;
            }

            id = R.id.tv_weekly;
            TextView tvWeekly = ViewBindings.findChildViewById(rootView, id);
            if (tvWeekly == null) {
                break missingId;
            }

            id = R.id.tv_yearly;
            TextView tvYearly = ViewBindings.findChildViewById(rootView, id);
            if (tvYearly == null) {
                break missingId;
            }

            // Checked last, so it is reported only when every earlier required view exists.
            id = R.id.video_view;
            PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            // The layout's root must be a ConstraintLayout; otherwise this cast throws
            // ClassCastException.
            return new SubscriptionFragmentBinding((ConstraintLayout) rootView, btnClose, btnPolicy,
                    btnPurchase, btnSignIn, btnTerms, btnWeekly, btnYearly, layoutPriceWeekly,
                    layoutPriceWeeklyYearly, radioWeekly, radioYearly, tvAnimePro, tvPriceWeekly,
                    tvPriceYearly, tvWeekly, tvYearly, videoView);
        }
        // Turns the numeric id into its package:type/name resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException, so callers that catch that type also catch a missing
        // view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
