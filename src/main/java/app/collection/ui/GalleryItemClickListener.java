/*
 * Handles a tap on a gallery cell, either toggling its selection or opening it, depending on the
 * adapter's current selectionMode.
 */
package app.collection.ui;

import android.view.View;

import com.caltabex.welnodor.model.GalleryData;

public final class GalleryItemClickListener implements View.OnClickListener {
    public final GalleryAdapter adapter;
    public final GalleryData item;
    public final int position;
    public final GalleryViewHolder holder;

    public GalleryItemClickListener(GalleryAdapter adapter, GalleryData item, int position, GalleryViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        GalleryAdapter adapter = this.adapter;
        // In selection mode the item and the adapter's selection at this position flip together,
        // then onItemLongClick gets the item; outside it, onItemClick gets the item, the cell's
        // image view and its position.
        if (adapter.isSelectionMode()) {
            // Toggle the selection state
            item.setSelected(!item.isSelected());
            adapter.toggleSelection(position);
            CollectionHandler listener = adapter.getOnItemLongClick();
            if (listener != null) {
                (listener).invoke(item);
            }

        } else {
            ShareLauncher listener = adapter.getOnItemClick();
            if (listener != null) {
                (listener).invoke(item,
                        holder.binding.image,
                        position);
            }
        }
    }
}
