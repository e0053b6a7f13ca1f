/*
 * Handles a long press on a gallery row by flipping the adapter-wide selectionMode flag and
 * reporting the pressed entry, together with the new mode, to onLongPress.
 */
package app.gallery;

import android.view.View;

import com.caltabex.welnodor.model.GalleryData;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final GalleryAdapter adapter;
    public final GalleryData galleryData;

    public ItemLongClickListener(GalleryAdapter adapter, GalleryData galleryData) {
        this.adapter = adapter;
        this.galleryData = galleryData;
    }

    @Override
    public final boolean onLongClick(View view) {
        GalleryAdapter adapter = this.adapter;
        GalleryData galleryData = this.galleryData;

        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(galleryData, "$galleryData");

        // Toggle the selection mode
        adapter.selectionMode = !adapter.selectionMode;
        // Invoke the onLongPress callback if available
        Function2<? super GalleryData, ? super Boolean, Unit> onLongPressCallback = adapter.onLongPress;
        if (onLongPressCallback != null) {
            // The pressed entry's own selected flag is not changed here.
            onLongPressCallback.invoke(galleryData, adapter.selectionMode);
        }
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // click for it.
        return true;
    }
}
