/*
 * Shows a list of gallery entries as image tiles. onCreateViewHolder inflates the item layout and
 * checks its required views. onBindViewHolder decodes the file resolved from each entry's image
 * result, applies the entry's saved adjustments and shows a panel for selected entries. Clicks and
 * long presses go to two listener objects that read or flip the shared selectionMode flag and call
 * whichever of the three callbacks the caller has set; an unset callback is skipped.
 */
package app.gallery;

import app.binding.ImageConstraintBinding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.ui.AppUtilsKt;

import com.caltabex.welnodor.R;
import com.caltabex.welnodor.model.GalleryData;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class GalleryAdapter extends RecyclerView.Adapter {
    /**
     * The list passed in is kept as is, not copied, so changes the caller makes to it appear after
     * a notify call; its order defines the positions.
     */
    public final List<GalleryData> items;
    public Function3<? super GalleryData, ? super View, ? super Integer, Unit> onImageClick;
    public Function2<? super GalleryData, ? super Boolean, Unit> onLongPress;
    public Function1<? super GalleryData, Unit> onSelect;
    /**
     * True while taps toggle selection instead of opening an image; each long press on any row
     * flips it.
     */
    public boolean selectionMode;

    public GalleryAdapter(List<GalleryData> galleryDataList) {
        Intrinsics.checkNotNullParameter(galleryDataList, "listGallery");
        this.items = galleryDataList;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GalleryViewHolder holder = (GalleryViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        GalleryData galleryData = this.items.get(position);
        Intrinsics.checkNotNullParameter(galleryData, "galleryData");

        // The transition name is the position as text, e.g. "3" for the fourth row, so it differs
        // between rows of the list.
        ViewCompat.setTransitionName(holder.binding.image, String.valueOf(position));
        // The panel shows only for selected entries; a tap in selection mode rebinds the row, so
        // this line runs again with the new flag.
        holder.binding.panel.setVisibility(galleryData.isSelected() ? View.VISIBLE : View.GONE);

        Context context = holder.itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        String filePath = AppUtilsKt.getWelnoDorFile(context, galleryData.getImageResult()).getPath();
        // decodeFile returns null for a missing or unreadable file. Then the image view is
        // cleared.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

        if (bitmap != null) {
            // Scaling with 512 comes first, so the adjustments are applied to the scaled result
            // rather than to the full decode.
            Bitmap scaledBitmap = AppUtilsKt.scaleBitmap(bitmap, 512);
            Bitmap adjustedBitmap = AppUtilsKt.applyAdjustments(scaledBitmap, galleryData.getAdjustDefaultData());
            holder.binding.image.setImageBitmap(adjustedBitmap);
        } else {
            holder.binding.image.setImageBitmap(null);
        }

        // New listeners are made on every bind and capture this entry, its bind-time position and
        // the holder, replacing those set by an earlier bind of a recycled row.
        ItemClickListener clickListener = new ItemClickListener(this, galleryData, position, holder);
        holder.itemView.setOnClickListener(clickListener);

        ItemLongClickListener longClickListener = new ItemLongClickListener(this, galleryData);
        holder.itemView.setOnLongClickListener(longClickListener);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        // id tracks the view being looked up, so when a lookup fails the exception names that
        // view, e.g. a missing img_gallery gives that resource's name.
        int id = R.id.ic_check;

        // ic_check only has to exist; it is not passed into the binding.
        if (ViewBindings.findChildViewById(view, R.id.ic_check) != null) {
            id = R.id.img_gallery;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.img_gallery);
            if (imageView != null) {
                id = R.id.layout_disable;
                ConstraintLayout disableLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.layout_disable);
                if (disableLayout != null) {
                    ImageConstraintBinding binding = new ImageConstraintBinding((ConstraintLayout) view, imageView, disableLayout);
                    return new GalleryViewHolder(binding);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        // Reached only when one of the three lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
