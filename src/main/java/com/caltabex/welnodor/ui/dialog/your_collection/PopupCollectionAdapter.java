/*
 * Displays collections in a popup list, one row per CollectionData. onCreateViewHolder inflates
 * item_popup_collection and checks each required child before wrapping them in a
 * FrameRoundImageBinding. onBindViewHolder fills that binding from the item at the bound position
 * and loads a cover image from a local .jpg file. A tap on a row passes through a debounced
 * listener to onItemClickListener, which the owner assigns after construction.
 */
package com.caltabex.welnodor.ui.dialog.your_collection;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.binding.FrameRoundImageBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.caltabex.welnodor.R;
import com.caltabex.welnodor.model.CollectionData;
import com.caltabex.welnodor.ui.custom.CustomRoundImage;

import functions.Callback;

import popupview.PopupCollectionViewHolder;

import java.io.File;
import java.util.List;

import kotlin.collections.b;

import app.ui.AppUtilsKt;

import result.DialogResult;

public final class PopupCollectionAdapter extends RecyclerView.Adapter<PopupCollectionViewHolder> {

    /**
     * The caller's list is stored without copying. getItemCount and onBindViewHolder both read it
     * by index, so its order is the display order.
     */
    public final List<CollectionData> collectionList;
    /**
     * Receives the tapped row's CollectionData. It is invoked without a null check, so it must be
     * assigned before any row can be clicked.
     */
    public Callback<? super CollectionData, DialogResult> onItemClickListener;

    public PopupCollectionAdapter(List<CollectionData> listCollection) {
        this.collectionList = listCollection;
    }

    @NonNull
    @Override
    public final PopupCollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_collection, parent, false);
        // missingId always holds the ID being checked, so when a lookup fails the exception below
        // names exactly the absent view.
        int missingId = R.id.frame_image;
        // frame_image, guideline16, guideline17 and layout_name are only checked for presence and
        // are not kept in the binding.
        if ((ConstraintLayout) ViewBindings.findChildViewById(view, R.id.frame_image) != null) {
            missingId = R.id.frame_image_stroke;
            FrameLayout frameImageStroke = (FrameLayout) ViewBindings.findChildViewById(view, R.id.frame_image_stroke);
            if (frameImageStroke != null) {
                missingId = R.id.guideline16;
                if ((Guideline) ViewBindings.findChildViewById(view, R.id.guideline16) != null) {
                    missingId = R.id.guideline17;
                    if ((Guideline) ViewBindings.findChildViewById(view, R.id.guideline17) != null) {
                        missingId = R.id.ic_add;
                        ImageView icAdd = (ImageView) ViewBindings.findChildViewById(view, R.id.ic_add);
                        if (icAdd != null) {
                            missingId = R.id.img_collection;
                            CustomRoundImage imgCollection = (CustomRoundImage) ViewBindings.findChildViewById(view,
                                    R.id.img_collection);
                            if (imgCollection != null) {
                                missingId = R.id.layout_name;
                                if ((FrameLayout) ViewBindings.findChildViewById(view, R.id.layout_name) != null) {
                                    missingId = R.id.tv_name_collection;
                                    TextView tvNameCollection = (TextView) ViewBindings.findChildViewById(view,
                                            R.id.tv_name_collection);
                                    if (tvNameCollection != null) {
                                        missingId = R.id.tv_num_image;
                                        TextView tvNumImage = (TextView) ViewBindings.findChildViewById(view,
                                                R.id.tv_num_image);
                                        if (tvNumImage != null) {
                                            // The root is cast to ConstraintLayout, so the
                                            // layout's top element must be one.
                                            FrameRoundImageBinding binding = new FrameRoundImageBinding(
                                                    (ConstraintLayout) view, frameImageStroke, icAdd, imgCollection,
                                                    tvNameCollection, tvNumImage);
                                            return new PopupCollectionViewHolder(binding);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, if tv_num_image is absent,
        // missingId is R.id.tv_num_image and the message ends with that ID's full resource name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBindViewHolder(@NonNull PopupCollectionViewHolder holder, int position) {
        var collectionData = collectionList.get(position);
        FrameRoundImageBinding binding = holder.binding;
        // A new-collection row shows the add icon and bg_stroke_round. It hides the count with
        // INVISIBLE rather than GONE, so the count keeps its space. Other rows do the reverse and
        // use bg_stroke_round_purble.
        binding.icAdd.setVisibility(collectionData.isNewCollection() ? View.VISIBLE : View.GONE);
        binding.tvNumImage.setVisibility(collectionData.isNewCollection() ? View.INVISIBLE : View.VISIBLE);
        binding.tvNameCollection.setText(collectionData.getName());
        binding.frameImageStroke.setBackgroundResource(collectionData.isNewCollection() ? R.drawable.bg_stroke_round
                : R.drawable.bg_stroke_round_purble);
        String numImages;
        // Counts of zero and one use txt_image, and larger counts use txt_images. With 3 photo IDs
        // the text is txt_images formatted with 3; with 0 it is txt_image formatted with 0.
        if (collectionData.getListPhotoId().size() <= 1) {
            numImages = holder.itemView.getContext()
                    .getString(R.string.txt_image, collectionData.getListPhotoId().size());
        } else {
            numImages = holder.itemView.getContext()
                    .getString(R.string.txt_images, collectionData.getListPhotoId().size());
        }
        holder.binding.tvNumImage.setText(numImages);
        String coverPhotoId = b.I0(collectionData.getListPhotoId());
        // A null is turned into an empty string so the concatenation below does not yield the name
        // null.jpg.
        String photoId = coverPhotoId == null ? "" : coverPhotoId;
        Context context = holder.itemView.getContext();
        File file = AppUtilsKt.getFile(context, photoId + ".jpg");
        // Glide.with(view) ties the request to the lifecycle of the view's host. into() replaces
        // any earlier load on the recycled image view.
        RequestManager requestManager = Glide.with(holder.itemView);
        new RequestBuilder<>(requestManager.glide, requestManager, Drawable.class, requestManager.context)
                .load(file).k().into(holder.binding.imgCollection);
        // The callback captures this bind's collectionData, so each bind reports the row's current
        // item.
        AppUtilsKt.setDebouncedClickListener(holder.itemView, new Callback<View, DialogResult>() {
            @NonNull
            @Override
            public DialogResult invoke(View v) {
                onItemClickListener.invoke(collectionData);
                return DialogResult.INSTANCE;
            }
        });
    }

    @Override
    public final int getItemCount() {
        return collectionList.size();
    }
}
