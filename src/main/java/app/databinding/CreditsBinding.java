/*
 * Binding for the credits sheet (popup_credit), in the shape of the bindings in app.binding:
 * typed fields for the views the sheet reads, inflate and bind by R.id, and getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltabex.welnodor.R;

/**
 * Turns an inflated credits layout into one object that holds a direct reference to each of its
 * sixteen child views plus the root. inflate creates the view tree and then delegates to bind, so
 * both routes end in the same lookups. bind resolves every id before building anything, which
 * means a returned binding always has every field set. A layout missing any expected child fails
 * at bind time instead of later when a caller touches that view. Callers read the public final
 * fields directly; nothing in the class changes after construction.
 */
public final class CreditsBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to ConstraintLayout; getRoot returns this
   * reference, so callers attach or show the root and reach the children through the other fields.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout btnBuyCredits;

  @NonNull
  public final FrameLayout btnClose;

  @NonNull
  public final ConstraintLayout btnGenerate;

  @NonNull
  public final ConstraintLayout btnUpgrade;

  @NonNull
  public final ImageView creditOne;

  @NonNull
  public final ImageView creditThree;

  @NonNull
  public final ImageView creditTwo;

  @NonNull
  public final ImageView iconUpgrade;

  @NonNull
  public final ConstraintLayout layoutNumberCredits;

  @NonNull
  public final LinearLayout layoutRefillTimer;

  @NonNull
  public final TextView tvBuyNumCredits;

  @NonNull
  public final TextView tvNumberCredits;

  @NonNull
  public final TextView tvPriceCredits;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvUpgrade;

  /**
   * Only stores the references it is given and checks nothing; bind is the path that makes sure
   * none of them is null before calling this.
   */
  public CreditsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnBuyCredits,
      @NonNull FrameLayout btnClose,
      @NonNull ConstraintLayout btnGenerate,
      @NonNull ConstraintLayout btnUpgrade,
      @NonNull ImageView creditOne,
      @NonNull ImageView creditThree,
      @NonNull ImageView creditTwo,
      @NonNull ImageView iconUpgrade,
      @NonNull ConstraintLayout layoutNumberCredits,
      @NonNull LinearLayout layoutRefillTimer,
      @NonNull TextView tvBuyNumCredits,
      @NonNull TextView tvNumberCredits,
      @NonNull TextView tvPriceCredits,
      @NonNull TextView tvSubTitle,
      @NonNull TextView tvTimer,
      @NonNull TextView tvUpgrade) {
    this.rootView = rootView;
    this.btnBuyCredits = btnBuyCredits;
    this.btnClose = btnClose;
    this.btnGenerate = btnGenerate;
    this.btnUpgrade = btnUpgrade;
    this.creditOne = creditOne;
    this.creditThree = creditThree;
    this.creditTwo = creditTwo;
    this.iconUpgrade = iconUpgrade;
    this.layoutNumberCredits = layoutNumberCredits;
    this.layoutRefillTimer = layoutRefillTimer;
    this.tvBuyNumCredits = tvBuyNumCredits;
    this.tvNumberCredits = tvNumberCredits;
    this.tvPriceCredits = tvPriceCredits;
    this.tvSubTitle = tvSubTitle;
    this.tvTimer = tvTimer;
    this.tvUpgrade = tvUpgrade;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, because the true case calls
   * parent.addView and would throw on a null parent.
   */
  @NonNull
  public static CreditsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from the parent without adding it; the explicit addView below then attaches it only when the
    // caller asked.
    View root = inflater.inflate(R.layout.popup_credit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditsBinding bind(@NonNull View rootView) {
    // One variable is reused for each id so that, when a lookup fails, missing receives exactly
    // the id that was not found.
    int id;
    id = R.id.btn_buy_credits;
    ConstraintLayout btnBuyCredits = ViewBindings.findChildViewById(rootView, id);
    if (btnBuyCredits == null) return missing(rootView, id);
    id = R.id.btn_close;
    FrameLayout btnClose = ViewBindings.findChildViewById(rootView, id);
    if (btnClose == null) return missing(rootView, id);
    id = R.id.btn_generate;
    ConstraintLayout btnGenerate = ViewBindings.findChildViewById(rootView, id);
    if (btnGenerate == null) return missing(rootView, id);
    id = R.id.btn_upgrade;
    ConstraintLayout btnUpgrade = ViewBindings.findChildViewById(rootView, id);
    if (btnUpgrade == null) return missing(rootView, id);
    id = R.id.credit_one;
    ImageView creditOne = ViewBindings.findChildViewById(rootView, id);
    if (creditOne == null) return missing(rootView, id);
    id = R.id.credit_three;
    ImageView creditThree = ViewBindings.findChildViewById(rootView, id);
    if (creditThree == null) return missing(rootView, id);
    id = R.id.credit_two;
    ImageView creditTwo = ViewBindings.findChildViewById(rootView, id);
    if (creditTwo == null) return missing(rootView, id);
    id = R.id.icon_upgrade;
    ImageView iconUpgrade = ViewBindings.findChildViewById(rootView, id);
    if (iconUpgrade == null) return missing(rootView, id);
    id = R.id.layout_number_credits;
    ConstraintLayout layoutNumberCredits = ViewBindings.findChildViewById(rootView, id);
    if (layoutNumberCredits == null) return missing(rootView, id);
    id = R.id.layout_refill_timer;
    LinearLayout layoutRefillTimer = ViewBindings.findChildViewById(rootView, id);
    if (layoutRefillTimer == null) return missing(rootView, id);
    id = R.id.tv_buy_num_credits;
    TextView tvBuyNumCredits = ViewBindings.findChildViewById(rootView, id);
    if (tvBuyNumCredits == null) return missing(rootView, id);
    id = R.id.tv_number_credits;
    TextView tvNumberCredits = ViewBindings.findChildViewById(rootView, id);
    if (tvNumberCredits == null) return missing(rootView, id);
    id = R.id.tv_price_credits;
    TextView tvPriceCredits = ViewBindings.findChildViewById(rootView, id);
    if (tvPriceCredits == null) return missing(rootView, id);
    id = R.id.tv_sub_title;
    TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
    if (tvSubTitle == null) return missing(rootView, id);
    id = R.id.tv_timer;
    TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
    if (tvTimer == null) return missing(rootView, id);
    id = R.id.tv_upgrade;
    TextView tvUpgrade = ViewBindings.findChildViewById(rootView, id);
    if (tvUpgrade == null) return missing(rootView, id);
    // Argument order must match the constructor's parameter order; several neighbours share a
    // type, such as the three credit ImageViews, so a swap would still compile.
    return new CreditsBinding((ConstraintLayout) rootView, btnBuyCredits, btnClose, btnGenerate, btnUpgrade, creditOne, creditThree, creditTwo, iconUpgrade, layoutNumberCredits, layoutRefillTimer, tvBuyNumCredits, tvNumberCredits, tvPriceCredits, tvSubTitle, tvTimer, tvUpgrade);
  }

  /**
   * Never returns normally; the return type only lets bind write return missing(...) and exit in
   * one statement. The message uses the resource's full name rather than the raw integer id.
   */
  private static CreditsBinding missing(View rootView, int id) {
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
