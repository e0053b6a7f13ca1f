/*
 * Keeps the given binding and passes its b field, cast to ConstraintLayout, to BaseViewHolder; any
 * other view type fails the cast.
 */
package app.filter.create;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.c1_2;

import recycler.BaseViewHolder;

public final class HomeBindingHolder extends BaseViewHolder {
    public final c1_2 binding;

    public HomeBindingHolder(c1_2 binding) {
        super((ConstraintLayout) binding.b);
        this.binding = binding;
    }
}
