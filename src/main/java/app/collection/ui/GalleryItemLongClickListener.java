/*
 * Flips the adapter's selection mode on each long press and reports the new mode together with the
 * pressed item.
 */
package app.collection.ui;

import android.view.View;

import com.caltabex.welnodor.model.GalleryData;

public final class GalleryItemLongClickListener implements View.OnLongClickListener {
    public final GalleryAdapter adapter;
    public final GalleryData item;

    public GalleryItemLongClickListener(GalleryAdapter adapter, GalleryData item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        GalleryAdapter adapter = this.adapter;
        boolean newSelectionMode = !adapter.isSelectionMode();
        adapter.setSelectionMode(newSelectionMode);
        SwitchFunction2 listener = adapter.getOnSelectionChange();
        if (listener != null) {
            (listener).invoke(item, newSelectionMode);
        }
        // Returning true marks the long press as consumed, so no click is delivered for it.
        return true;
    }
}
