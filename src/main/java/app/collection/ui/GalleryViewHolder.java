/*
 * Keeps the item binding alongside the holder, whose item view is the binding's root
 * ConstraintLayout.
 */
package app.collection.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ImageConstraintBinding;

public final class GalleryViewHolder extends RecyclerView.ViewHolder {
    public final ImageConstraintBinding binding;

    public GalleryViewHolder(ImageConstraintBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }

}
