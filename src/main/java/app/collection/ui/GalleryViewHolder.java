/*
 * Keeps the item binding alongside the holder, whose item view is the binding's root
 * ConstraintLayout.
 */
package app.collection.ui;

import androidx.constraintlayout.widget.ConstraintLayout;

import recycler.ItemHolder;

import views.ItemFavoriteBinding;

public final class GalleryViewHolder extends ItemHolder {
    public final ItemFavoriteBinding binding;

    public GalleryViewHolder(ItemFavoriteBinding binding) {
        super((ConstraintLayout) binding.rootView);
        this.binding = binding;
    }

}
