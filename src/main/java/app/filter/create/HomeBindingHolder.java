/*
 * Keeps the given binding (item_filter_create) and hands its root to the view holder.
 */
package app.filter.create;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.MaterialCardBinding;

public final class HomeBindingHolder extends RecyclerView.ViewHolder {
    public final MaterialCardBinding binding;

    public HomeBindingHolder(MaterialCardBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
