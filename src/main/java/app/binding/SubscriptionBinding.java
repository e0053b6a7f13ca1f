/*
 * Inflates the subscription screen layout and resolves its child views by id into typed final
 * fields, so a caller reaches them without repeated lookups. All work happens in inflate: the
 * layout is inflated unattached, then each required id is stored in id just before its lookup, so
 * the first missing view jumps straight to an exception naming that id. Lookups without a null
 * check, namely the two guidelines and the three table rows near the feature list, never fail
 * inflation. The constructor only stores what inflate found, so a binding built by hand carries
 * whatever views the caller passes.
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

/**
 * Implements ViewBinding so code that only needs the root view can treat this like the other
 * bindings.
 */
public final class SubscriptionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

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
  public final View layoutFeature;

  @NonNull
  public final TextView layoutPriceWeekly;

  @NonNull
  public final LinearLayout layoutPriceWeeklyYearly;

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

  @NonNull
  public final PlayerView videoView;

  /**
   * Assigns every reference as given with no checks; inflate is the path that guarantees each one
   * was found in the layout.
   */
  public SubscriptionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnPolicy, @NonNull AppCompatButton btnPurchase,
      @NonNull TextView btnSignIn, @NonNull TextView btnTerms,
      @NonNull ConstraintLayout btnWeekly, @NonNull ConstraintLayout btnYearly,
      @NonNull View layoutFeature,
      @NonNull TextView layoutPriceWeekly, @NonNull LinearLayout layoutPriceWeeklyYearly,
      @NonNull AppCompatRadioButton radioWeekly,
      @NonNull RadioButton radioYearly, @NonNull TextView tvAnimePro, @NonNull TextView tvPriceWeekly,
      @NonNull TextView tvPriceYearly, @NonNull TextView tvWeekly, @NonNull TextView tvYearly,
      @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPolicy = btnPolicy;
    this.btnPurchase = btnPurchase;
    this.btnSignIn = btnSignIn;
    this.btnTerms = btnTerms;
    this.btnWeekly = btnWeekly;
    this.btnYearly = btnYearly;
    this.layoutFeature = layoutFeature;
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

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is used only for layout parameters, because inflation does not attach; the caller
   * must add getRoot to a parent itself.
   */
  @NonNull
  public static SubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Passing false keeps the new tree detached, so inflate never changes the parent's children.
    View root = inflater.inflate(R.layout.fragment_subscription, parent, false);
    // Holds the id being looked up at the moment of each check, which lets the failure path after
    // the block name the exact view that was missing.
    int id;
    // Every break leaves this labeled block early and skips the return at its end, so code after
    // the block runs only when a required view was not found.
    missingId: {
      id = R.id.btn_close;
      // Each cast assumes the view under this id has the declared class; a view of another class
      // fails with ClassCastException rather than the missing-id error.
      ImageView btnClose = (ImageView) ViewBindings.findChildViewById(root, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_policy;
      TextView btnPolicy = (TextView) ViewBindings.findChildViewById(root, id);
      if (btnPolicy == null) {
        break missingId;
      }

      id = R.id.btn_purchase;
      AppCompatButton btnPurchase = (AppCompatButton) ViewBindings.findChildViewById(root, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.btn_sign_in;
      TextView btnSignIn = (TextView) ViewBindings.findChildViewById(root, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.btn_terms;
      TextView btnTerms = (TextView) ViewBindings.findChildViewById(root, id);
      if (btnTerms == null) {
        break missingId;
      }

      id = R.id.btn_weekly;
      ConstraintLayout btnWeekly = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (btnWeekly == null) {
        break missingId;
      }

      id = R.id.btn_yearly;
      ConstraintLayout btnYearly = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (btnYearly == null) {
        break missingId;
      }

      // These lookups never touch id and have no null check, so a missing guideline leaves a null
      // local instead of aborting.
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(root, R.id.guideline);
      Guideline guideline7 = (Guideline) ViewBindings.findChildViewById(root, R.id.guideline7);
      id = R.id.layout_feature;
      // Kept as a plain View, so whatever class the layout uses for this id is accepted with no
      // cast.
      View layoutFeature = ViewBindings.findChildViewById(root, id);
      if (layoutFeature == null) {
        break missingId;
      }

      id = R.id.layout_policy;
      TableRow layoutPolicy = (TableRow) ViewBindings.findChildViewById(root, id);
      if (layoutPolicy == null) {
        break missingId;
      }

      id = R.id.layout_price_weekly;
      TextView layoutPriceWeekly = (TextView) ViewBindings.findChildViewById(root, id);
      if (layoutPriceWeekly == null) {
        break missingId;
      }

      id = R.id.layout_price_weekly_yearly;
      LinearLayout layoutPriceWeeklyYearly = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (layoutPriceWeeklyYearly == null) {
        break missingId;
      }

      // Like the guidelines, these three rows are looked up without a check and cannot cause the
      // missing-id exception.
      TableRow layoutQualityExport = (TableRow) ViewBindings.findChildViewById(root, R.id.layout_quality_export);
      TableRow layoutRemoveAds = (TableRow) ViewBindings.findChildViewById(root, R.id.layout_remove_ads);
      TableRow layoutUnlockAllThemes = (TableRow) ViewBindings.findChildViewById(root, R.id.layout_unlock_all_themes);
      id = R.id.radio_weekly;
      AppCompatRadioButton radioWeekly = (AppCompatRadioButton) ViewBindings.findChildViewById(root, id);
      if (radioWeekly == null) {
        break missingId;
      }

      id = R.id.radio_yearly;
      RadioButton radioYearly = (RadioButton) ViewBindings.findChildViewById(root, id);
      if (radioYearly == null) {
        break missingId;
      }

      id = R.id.tv_anime_pro;
      TextView tvAnimePro = (TextView) ViewBindings.findChildViewById(root, id);
      if (tvAnimePro == null) {
        break missingId;
      }

      id = R.id.tv_price;
      FrameLayout tvPrice = (FrameLayout) ViewBindings.findChildViewById(root, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_price_weekly;
      TextView tvPriceWeekly = (TextView) ViewBindings.findChildViewById(root, id);
      if (tvPriceWeekly == null) {
        break missingId;
      }

      id = R.id.tv_price_yearly;
      TextView tvPriceYearly = (TextView) ViewBindings.findChildViewById(root, id);
      if (tvPriceYearly == null) {
        break missingId;
      }

      id = R.id.tv_quality_export;
      TextView tvQualityExport = (TextView) ViewBindings.findChildViewById(root, id);
      if (tvQualityExport == null) {
        break missingId;
      }

      id = R.id.tv_remove_ads;
      TextView tvRemoveAds = (TextView) ViewBindings.findChildViewById(root, id);
      if (tvRemoveAds == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = (TextView) ViewBindings.findChildViewById(root, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_unlimited_usage;
      TextView tvUnlimitedUsage = (TextView) ViewBindings.findChildViewById(root, id);
      if (tvUnlimitedUsage == null) {
        break missingId;
      }

      id = R.id.tv_unlock_all_themes;
      TextView tvUnlockAllThemes = (TextView) ViewBindings.findChildViewById(root, id);
      if (tvUnlockAllThemes == null) {
        break missingId;
      }

      id = R.id.tv_weekly;
      TextView tvWeekly = (TextView) ViewBindings.findChildViewById(root, id);
      if (tvWeekly == null) {
        break missingId;
      }

      id = R.id.tv_yearly;
      TextView tvYearly = (TextView) ViewBindings.findChildViewById(root, id);
      if (tvYearly == null) {
        break missingId;
      }

      id = R.id.video_view;
      PlayerView videoView = (PlayerView) ViewBindings.findChildViewById(root, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only if every checked lookup found a view; the cast needs the layout's root
      // element to be a ConstraintLayout.
      return new SubscriptionBinding((ConstraintLayout) root, btnClose, btnPolicy, btnPurchase,
          btnSignIn, btnTerms, btnWeekly, btnYearly, layoutFeature,
          layoutPriceWeekly, layoutPriceWeeklyYearly, radioWeekly, radioYearly, tvAnimePro,
          tvPriceWeekly, tvPriceYearly, tvWeekly, tvYearly, videoView);
    }
    // id still holds the failing lookup's value, for example R.id.tv_save if only that view is
    // absent, and getResourceName turns it into the readable package:type/entry name.
    String missingId = root.getResources().getResourceName(id);
    // Thrown as a NullPointerException with the resource name appended, so the log shows which
    // view is missing instead of failing later on a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
