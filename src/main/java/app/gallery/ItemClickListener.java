/*
 * Handles a tap on one gallery row using the entry, position and holder captured when the row was
 * bound. While the adapter is in selection mode, a tap flips the entry's selected flag, asks the
 * adapter to rebind that row so its panel follows, and reports the entry to onSelect. Otherwise it
 * passes the entry, the row's image view and the position to onImageClick.
 */
package app.gallery;

import android.view.View;
import android.widget.ImageView;

import com.caltabex.welnodor.model.GalleryData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {
    public final GalleryAdapter adapter;
    public final GalleryData galleryData;
    public final int position;
    public final GalleryViewHolder holder;

    public ItemClickListener(GalleryAdapter adapter, GalleryData galleryData, int position, GalleryViewHolder holder) {
        this.adapter = adapter;
        this.galleryData = galleryData;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        GalleryAdapter adapter = this.adapter;
        GalleryData galleryData = this.galleryData;
        int position = this.position;
        GalleryViewHolder holder = this.holder;

        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(galleryData, "$galleryData");
        Intrinsics.checkNotNullParameter(holder, "$holder");

        // The mode is read at tap time, so one long press on any row changes how later taps on
        // every row behave.
        if (adapter.selectionMode) {
            // Toggle the selected state
            galleryData.setSelected(!galleryData.isSelected());
            // Notify the adapter to update this specific item
            adapter.notifyItemChanged(position);
            // Invoke the onSelect callback if available
            Function1<? super GalleryData, Unit> onSelectCallback = adapter.onSelect;
            if (onSelectCallback != null) {
                onSelectCallback.invoke(galleryData);
            }
        } else {
            // Invoke the onImageClick callback if available
            Function3<? super GalleryData, ? super View, ? super Integer, Unit> onImageClickCallback = adapter.onImageClick;
            // With no onImageClick set, a tap outside selection mode does nothing.
            if (onImageClickCallback != null) {
                ImageView imageView = holder.binding.image;
                Intrinsics.checkNotNullExpressionValue(imageView, "binding.imgGallery");
                onImageClickCallback.invoke(galleryData, imageView, position);
            }
        }
    }
}
