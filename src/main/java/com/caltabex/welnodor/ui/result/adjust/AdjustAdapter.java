/*
 * Binds a list of adjustment values to rows that each show a progress bar, plus either the numeric
 * value or an icon. The bar's length comes from the magnitude of the value, and its fill direction
 * comes from the sign. selectItem moves the showValue flag from the stored selectedPosition to a
 * new row and asks for both rows to be rebound. onBindViewHolder then shows the number on the
 * selected row and the icon on the others. Each row's click goes through a debounced listener
 * built with its bound position and data.
 */
package com.caltabex.welnodor.ui.result.adjust;

import a.c_2;

import app.binding.LoadingBinding;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.caltabex.welnodor.R;
import com.caltabex.welnodor.model.AdjustData;

import callback.Callback;

import holder.AdjustViewHolder;

import java.util.List;

import kotlin.Pair;

import core.DialogResult;

import app.ui.AppUtilsKt;

public final class AdjustAdapter extends RecyclerView.Adapter {
    public final List<AdjustData> adjustList;
    public Callback<? super Pair<Integer, AdjustData>, DialogResult> onItemClick;
    /**
     * Defaults to 0, so row 0 counts as selected before any call to selectItem, and selectItem(0)
     * is then a no-op.
     */
    public int selectedPosition;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdjustViewHolder holder2 = (AdjustViewHolder) holder;
        c_2.h(holder2, "holder");
        AdjustData adjustData = this.adjustList.get(position);
        c_2.h(adjustData, "adjustData");
        holder2.binding.progressBar.setMax(adjustData.getMaxValue());
        // The absolute value lets negative values fill the bar too; for example, value -30 with
        // max 100 fills 30 units.
        holder2.binding.progressBar.setProgress(Math.abs(adjustData.getValue()));
        holder2.binding.iconView.setImageResource(adjustData.getIcon());
        holder2.binding.messageText.setText(String.valueOf(adjustData.getValue()));
        holder2.binding.messageText.setVisibility(adjustData.isShowValue() ? 0 : 8);
        // Layout direction 0 is left-to-right and 1 is right-to-left, so a negative value fills
        // from the opposite end to a positive one.
        if (adjustData.getValue() >= 0) {
            holder2.binding.progressBar.setLayoutDirection(0);
        } else {
            holder2.binding.progressBar.setLayoutDirection(1);
        }
        holder2.binding.progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(holder2.itemView.getContext(), R.color.purple)));
        holder2.binding.iconView.setVisibility(!adjustData.isShowValue() ? 0 : 8);
        View view = holder2.itemView;
        c_2.g(view, "holder.itemView");
        // The position is captured at bind time; a row rebound at another position gets a new
        // listener.
        AppUtilsKt.setDebouncedClickListener(view, new AdjustSelectAction(this, position, adjustData));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        c_2.h(parent, "parent");
        // Inflated with attachToRoot false, because RecyclerView adds the row itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adjust, parent, false);
        // i holds the ID being looked up, so the exception at the end names the first missing
        // child view.
        int i = R.id.img_filter;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.img_filter);
        if (imageView != null) {
            i = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(inflate, R.id.progressBar);
            if (progressBar != null) {
                i = R.id.tv_value;
                TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.tv_value);
                if (textView != null) {
                    LoadingBinding loadingBinding = new LoadingBinding((ConstraintLayout) inflate, imageView, progressBar, textView);
                    return new AdjustViewHolder(loadingBinding);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    public AdjustAdapter(List<AdjustData> listData) {
        super();
        c_2.h(listData, "listData");
        this.adjustList = listData;
    }

    // Moves the value display from the previously selected item to the given one.
    public final void selectItem(int position) {
        int lastPosition = this.selectedPosition;
        // Callers must also pass a position below the list size; larger values are not filtered
        // here and reach list.get.
        if (lastPosition == position || position < 0) {
            return;
        }
        // The old row is cleared before the new one is set, so only one row carries the flag. For
        // example, with row 2 selected, selectItem(5) clears and rebinds 2, then sets and rebinds
        // 5, and stores 5.
        this.adjustList.get(lastPosition).setShowValue(false);
        notifyItemChanged(this.selectedPosition);
        this.adjustList.get(position).setShowValue(true);
        notifyItemChanged(position);
        this.selectedPosition = position;
    }

    @Override
    public final int getItemCount() {
        return this.adjustList.size();
    }
}
