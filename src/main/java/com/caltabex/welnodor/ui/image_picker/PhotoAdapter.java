/*
 * Backs a RecyclerView of device photos from a caller-supplied PhotoData list, one image view per
 * row in a PhotoViewHolder. Binding builds a MediaStore content URI from the photo's id and has
 * Glide decode it into that view. It also tags the view with a transition name and attaches a
 * PhotoClickAction carrying the adapter, photo, holder and position.
 */
package com.caltabex.welnodor.ui.image_picker;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.binding.ImageRootBinding;
import app.ui.AppUtilsKt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltabex.welnodor.R;
import com.caltabex.welnodor.model.PhotoData;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import picker.PhotoViewHolder;

public final class PhotoAdapter extends RecyclerView.Adapter {
    public final List<PhotoData> photos;
    public Function3<? super PhotoData, ? super View, ? super Integer, Unit> onItemClick;

    public PhotoAdapter(List<PhotoData> listPhoto) {
        super();
        Intrinsics.checkNotNullParameter(listPhoto, "listPhoto");
        this.photos = listPhoto;
    }

    @Override
    public final int getItemCount() {
        return this.photos.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        ImageView imgPhoto = (ImageView) ViewBindings.findChildViewById(viewItem, R.id.img_photo);
        if (imgPhoto == null) {
            // Fails at creation with the resource name in package:type/entry form when item_photo
            // lacks img_photo.
            throw new NullPointerException("Missing required view with ID: ".concat(viewItem.getResources().getResourceName(R.id.img_photo)));
        }
        // item_photo's root must be a ConstraintLayout, or this cast throws ClassCastException.
        ImageRootBinding imageRootBinding = new ImageRootBinding((ConstraintLayout) viewItem, imgPhoto);
        return new PhotoViewHolder(imageRootBinding);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        Intrinsics.checkNotNullParameter(photoViewHolder, "holder");
        PhotoData photoData = this.photos.get(index);
        Intrinsics.checkNotNullParameter(photoData, "photoData");
        // The transition name is the position as text, so position 7 gets "7" and no two rows of
        // this adapter share a name.
        ViewCompat.setTransitionName(photoViewHolder.binding.image, String.valueOf(index));
        // Appends the id to the external images URI: id 42 gives EXTERNAL_CONTENT_URI followed by
        // "/42".
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoData.getId());
        // Decoded near thumbnail size: a 4000x3000 photo is not loaded at full size.
        Glide.with(photoViewHolder.itemView.getContext())
                .asBitmap()
                .apply(new RequestOptions().override(256, 256))
                .load(uri)
                .into(photoViewHolder.binding.image);
        View itemView = photoViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        // The holder goes to the action together with the position captured at this bind, so the
        // action has both the row's views and its index.
        AppUtilsKt.setOnClick(itemView, new PhotoClickAction(this, photoData, photoViewHolder, index));
    }
}
