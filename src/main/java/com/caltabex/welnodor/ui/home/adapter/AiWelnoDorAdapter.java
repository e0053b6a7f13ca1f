/*
 * Shows a list of ThemeData entries as rows with a thumbnail and a name. onCreateViewHolder
 * inflates item_ai_anime_filter and requires img_after and tv_name before building an
 * ImageTextBinding. onBindViewHolder sets the name, loads the thumbnail and routes a debounced tap
 * to onItemClickListener with that row's ThemeData.
 */
package com.caltabex.welnodor.ui.home.adapter;

import app.binding.ImageTextBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bumptech.glide.Glide;
import com.caltabex.welnodor.R;
import com.caltabex.welnodor.model.ThemeData;

import functions.Callback;

import java.util.List;

import homeview.AiAnimeFilterViewHolder;

import request.ImageRequestOptions;

import app.ui.AppUtilsKt;

import result.DialogResult;

public final class AiWelnoDorAdapter extends RecyclerView.Adapter<AiAnimeFilterViewHolder> {

    public final List<ThemeData> filterList;
    /**
     * Invoked without a null check, so it must be assigned before any row is tapped.
     */
    public Callback<? super ThemeData, DialogResult> onItemClickListener;

    public AiWelnoDorAdapter(List<ThemeData> filterList) {
        this.filterList = filterList;
    }

    @NonNull
    @Override
    public final AiAnimeFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_anime_filter, parent, false);
        // missingId tracks the view being looked up, so a missing tv_name produces an exception
        // naming tv_name rather than img_after.
        int missingId = R.id.img_after;
        ImageView imgAfter = (ImageView) ViewBindings.findChildViewById(view, R.id.img_after);
        if (imgAfter != null) {
            missingId = R.id.tv_name;
            TextView tvName = (TextView) ViewBindings.findChildViewById(view, R.id.tv_name);
            if (tvName != null) {
                // The root is cast to ConstraintLayout, so item_ai_anime_filter's top element must
                // be one.
                ImageTextBinding binding = new ImageTextBinding((ConstraintLayout) view, imgAfter, tvName);
                return new AiAnimeFilterViewHolder(binding);
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBindViewHolder(@NonNull AiAnimeFilterViewHolder holder, int position) {
        ThemeData filterData = filterList.get(position);
        holder.binding.tvName.setText(filterData.getName());
        // override(256, 256) asks Glide for a fixed 256 by 256 load instead of sizing to the image
        // view.
        Glide.with(holder.itemView).load(filterData.getThumb()).apply(new ImageRequestOptions().override(256, 256))
                .into(holder.binding.imgAfter);
        // The captured filterData is the item bound at this position, so a recycled row reports
        // its new item.
        AppUtilsKt.setDebouncedClickListener(holder.itemView, new Callback<View, DialogResult>() {
            @NonNull
            @Override
            public DialogResult invoke(View v) {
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
