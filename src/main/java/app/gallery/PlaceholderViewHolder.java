/*
 * Row holder that keeps no fields; it only passes the binding's root view to the base holder.
 */
package app.gallery;

import app.binding.RootConstraintBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {

    public PlaceholderViewHolder(RootConstraintBinding placeholderBinding) {
        super(placeholderBinding.root);
    }

}
