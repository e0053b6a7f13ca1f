/*
 * Adapter that shows each ThemeData as a card in a RecyclerView. onCreateViewHolder inflates
 * item_filter_create, confirms that every required child exists, and wraps them in a
 * MaterialCardBinding held by a BindingHolder; if any child is absent it throws instead.
 * onBindViewHolder reads the item at that position from the shared list, loads its thumbnail with
 * Glide, shows its name and mirrors its favourite flag as the selected state of the cover view. It
 * then attaches a debounced FavoriteToggle built from the item, the holder and this adapter.
 */
package com.caltabex.welnodor.ui.create;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.caltabex.welnodor.R;
import com.caltabex.welnodor.model.ThemeData;

import app.binding.MaterialCardBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.ui.AppUtilsKt;

import ui.pager.BindingHolder;

public final class CreateFilterAdapter extends RecyclerView.Adapter<BindingHolder> {

    /**
     * Held as passed in, not copied. Positions index straight into it and getItemCount reports its
     * size, so RecyclerView must be notified whenever it changes.
     */
    public final List<ThemeData> items;

    public Function1<? super ThemeData, Unit> onItemClickListener;

    public CreateFilterAdapter(List<ThemeData> listPagerData) {
        super();
        this.items = listPagerData;
    }

    @Override
    public final BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the item view to itself later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_create, parent, false);
        // Look up each required view; the id of the first missing one goes into the error
        int missingId = R.id.btn_fav;
        ImageView btnFav = (ImageView) ViewBindings.findChildViewById(view, R.id.btn_fav);
        if (btnFav != null) {
            missingId = R.id.card_filter;
            // card_filter is only checked for presence; it is not stored in the binding.
            if ((CardView) ViewBindings.findChildViewById(view, R.id.card_filter) != null) {
                missingId = R.id.card_view;
                MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.card_view);
                if (cardView != null) {
                    missingId = R.id.img_filter;
                    ImageView imgFilter = (ImageView) ViewBindings.findChildViewById(view, R.id.img_filter);
                    if (imgFilter != null) {
                        missingId = R.id.tv_name_filter;
                        TextView tvNameFilter = (TextView) ViewBindings.findChildViewById(view, R.id.tv_name_filter);
                        if (tvNameFilter != null) {
                            // The layout root must be a ConstraintLayout or this cast fails.
                            MaterialCardBinding materialCardBinding = new MaterialCardBinding((ConstraintLayout) view, btnFav, cardView, imgFilter, tvNameFilter);
                            return new BindingHolder(materialCardBinding);
                        }
                    }
                }
            }
        }
        // Example: if btn_fav and card_filter exist but card_view does not, missingId holds
        // card_view's id and its resource name ends up in the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBindViewHolder(BindingHolder holder, int position) {
        BindingHolder bindingHolder = holder;
        Intrinsics.checkNotNullParameter(bindingHolder, "holder");
        ThemeData themeData = this.items.get(position);
        Intrinsics.checkNotNullParameter(themeData, "themeData");
        Glide.with(bindingHolder.itemView).load(themeData.getThumb()).into(bindingHolder.binding.badge);
        // This is set on every bind, so a recycled holder drops the previous item's selected
        // state.
        bindingHolder.binding.cover.setSelected(themeData.isFavorite());
        bindingHolder.binding.label.setText(themeData.getName());
        ImageView imageView2 = bindingHolder.binding.cover;
        Intrinsics.checkNotNullExpressionValue(imageView2, "binding.btnFav");
        AppUtilsKt.setDebouncedClickListener(imageView2, new FavoriteToggle(themeData, bindingHolder, this));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
