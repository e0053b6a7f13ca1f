/*
 * Row holder built on a card binding; the binding's root becomes the item view.
 */
package ui.pager;

import app.binding.MaterialCardBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class BindingHolder extends RecyclerView.ViewHolder {
	public final MaterialCardBinding binding;
	public BindingHolder(MaterialCardBinding a1) {
		super(a1.root);
		binding = a1;
	}
}
