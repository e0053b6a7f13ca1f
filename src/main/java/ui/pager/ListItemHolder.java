/*
 * Row holder wrapping a text card binding; its root view serves as the item view.
 */
package ui.pager;

import app.binding.CardTextBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class ListItemHolder extends RecyclerView.ViewHolder {
	public final CardTextBinding binding;

	public ListItemHolder(CardTextBinding binding) {
		super(binding.rootView);
		this.binding = binding;
	}
}
