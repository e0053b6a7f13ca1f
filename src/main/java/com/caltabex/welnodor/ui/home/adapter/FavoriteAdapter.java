/*
 * Shows a list of ThemeData entries as card rows with a thumbnail and a name. onCreateViewHolder
 * inflates item_favorite, checks that three children exist, and keeps two of them in a
 * CardImageTextBinding. onBindViewHolder loads the thumbnail, sets the name and sends a debounced
 * tap to onItemClickListener with the bound item.
 */
package com.caltabex.welnodor.ui.home.adapter;

import app.binding.CardImageTextBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bumptech.glide.Glide;
import com.caltabex.welnodor.R;
import com.caltabex.welnodor.model.ThemeData;

import functions.Callback;

import java.util.List;

import homeview.FavoriteViewHolder;

import request.ImageRequestOptions;

import app.ui.AppUtilsKt;

import result.DialogResult;

public final class FavoriteAdapter extends RecyclerView.Adapter<FavoriteViewHolder> {
    public final List<ThemeData> filterList;
    /**
     * Invoked without a null check, so the owner must assign it before any card is tapped.
     */
    public Callback<? super ThemeData, DialogResult> onItemClickListener;

    public FavoriteAdapter(List<ThemeData> filterList) {
        this.filterList = filterList;
    }

    @NonNull
    @Override
    public final FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);
        // missingId always names the view being checked, so the thrown message identifies the
        // first absent child.
        int missingId = R.id.frame_layout;
        // frame_layout is required to be present but is not stored in the binding.
        if ((ConstraintLayout) ViewBindings.findChildViewById(view, R.id.frame_layout) != null) {
            missingId = R.id.img_filter;
            ImageView imgFilter = (ImageView) ViewBindings.findChildViewById(view, R.id.img_filter);
            if (imgFilter != null) {
                missingId = R.id.tv_name_filter;
                TextView tvNameFilter = (TextView) ViewBindings.findChildViewById(view, R.id.tv_name_filter);
                if (tvNameFilter != null) {
                    // Unlike the other item layouts, item_favorite's root is cast to CardView, so
                    // its top element must be a CardView.
                    var binding = new CardImageTextBinding((CardView) view, imgFilter, tvNameFilter);
                    return new FavoriteViewHolder(binding);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBindViewHolder(@NonNull FavoriteViewHolder holder, int position) {
        ThemeData filterData = filterList.get(position);
        // The thumbnail is requested at a fixed 256 by 256 size.
        Glide.with(holder.itemView).load(filterData.getThumb()).apply(new ImageRequestOptions().override(256, 256))
                .into(holder.binding.imgFilter);
        holder.binding.tvNameFilter.setText(filterData.getName());
        AppUtilsKt.setDebouncedClickListener(holder.itemView, new Callback<View, DialogResult>() {
            @NonNull
            @Override
            public DialogResult invoke(View v) {
                // filterData is captured at bind time, so the tap reports whatever item this
                // position held when it was last bound.
                onItemClickListener.invoke(filterData);
                return DialogResult.INSTANCE;
            }
        });
    }

    @Override
    public final int getItemCount() {
        return filterList.size();
    }


}
