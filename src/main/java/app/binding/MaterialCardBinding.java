/*
 * Binds a ConstraintLayout root with a cover ImageView, a MaterialCardView, a badge ImageView and
 * a TextView label. The constructor stores them in final fields, and getRoot returns the outer
 * root rather than the card.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class MaterialCardBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageView cover;

  @NonNull public final MaterialCardView card;

  @NonNull public final ImageView badge;

  @NonNull public final TextView label;

  /**
   * cover and badge are both ImageView, so their positions in the argument list are the only thing
   * keeping them apart.
   */
  public MaterialCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cover,
      @NonNull MaterialCardView card, @NonNull ImageView badge, @NonNull TextView label) {
    this.rootView = rootView;
    this.cover = cover;
    this.card = card;
    this.badge = badge;
    this.label = label;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
