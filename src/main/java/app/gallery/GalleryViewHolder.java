/*
 * Wraps an image-and-panel binding so the adapter and click listener can reach a row's image and
 * selection panel.
 */
package app.gallery;

import app.binding.ImageConstraintBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class GalleryViewHolder extends RecyclerView.ViewHolder {

    public final ImageConstraintBinding binding;

    public GalleryViewHolder(ImageConstraintBinding binding) {
        super(binding.root);
        this.binding = binding;
    }

}
