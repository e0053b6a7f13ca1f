/*
 * Backs a RecyclerView of ratio choices from a caller-supplied RatioData list. Creation requires
 * an img_ratio image and a tv_ratio text view in item_ratio. It wraps them, with the
 * ConstraintLayout root, in an ImageTextBinding2 inside a RatioViewHolder. Binding sets the label
 * and icon from the model, drives both views' selected state from one flag, and attaches a
 * RatioAdapterOnBindViewHolder1 action built from the position, adapter and ratio.
 */
package com.caltabex.welnodor.ui.result;

import a.c_2;

import app.binding.ImageTextBinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.result.RatioViewHolder;

import com.caltabex.welnodor.R;
import com.caltabex.welnodor.model.RatioData;

import g4.p_2;

import java.util.List;

import v3.d_2;

import app.ui.AppUtilsKt;

public final class RatioAdapter extends RecyclerView.Adapter {
    /**
     * The constructor never sets this field, so it starts at the Java default of 0.
     */
    public int selectedPosition;
    public final List<RatioData> ratios;
    public p_2<? super RatioData, ? super Integer, d_2> onItemClick;

    public RatioAdapter(List<RatioData> listRatio) {
        super();
        c_2.h(listRatio, "listRatio");
        this.ratios = listRatio;
    }

    @Override
    public final int getItemCount() {
        return this.ratios.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        c_2.h(parent, "parent");
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ratio, parent, false);
        // Tracks the id being looked up so the throw below names the first view missing from
        // item_ratio.
        int viewId = R.id.img_ratio;
        ImageView imgRatio = (ImageView) ViewBindings.findChildViewById(viewItem, viewId);
        if (imgRatio != null) {
            viewId = R.id.tv_ratio;
            TextView tvRatio = (TextView) ViewBindings.findChildViewById(viewItem, viewId);
            if (tvRatio != null) {
                ImageTextBinding2 imageTextBinding2 = new ImageTextBinding2((ConstraintLayout) viewItem, imgRatio, tvRatio);
                return new RatioViewHolder(imageTextBinding2);
            }
        }
        // Reached when either lookup fails, for example when tv_ratio is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(viewItem.getResources().getResourceName(viewId)));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        RatioViewHolder ratioViewHolder = (RatioViewHolder) holder;
        c_2.h(ratioViewHolder, "holder");
        RatioData ratioData = this.ratios.get(index);
        c_2.h(ratioData, "ratioData");
        ratioViewHolder.binding.tvRatio.setText(ratioData.getName());
        // Text and icon both read isSelected, so their selected states always agree after a bind.
        ratioViewHolder.binding.tvRatio.setSelected(ratioData.isSelected());
        ratioViewHolder.binding.imgRatio.setSelected(ratioData.isSelected());
        // Replaced on every bind, so a recycled holder never shows the previous ratio's icon.
        ratioViewHolder.binding.imgRatio.setImageResource(ratioData.getImageResource());
        View itemView = ratioViewHolder.itemView;
        c_2.g(itemView, "holder.itemView");
        AppUtilsKt.setOnClick(itemView, new RatioAdapterOnBindViewHolder1(index, this, ratioData));
    }
}
