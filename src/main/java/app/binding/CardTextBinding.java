/*
 * Binds a layout with a ConstraintLayout root holding a CardView, an icon and a text label. The
 * constructor copies the four references into final fields, and getRoot returns the outer
 * ConstraintLayout rather than the card.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CardTextBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final CardView card;

  @NonNull public final ImageView icon;

  @NonNull public final TextView label;

  public CardTextBinding(@NonNull ConstraintLayout rootView, @NonNull CardView card,
      @NonNull ImageView icon, @NonNull TextView label) {
    this.rootView = rootView;
    this.card = card;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
