/*
 * Adapter that lists ThemeData entries as banner cards in a RecyclerView. onCreateViewHolder
 * inflates item_pager_halloween and verifies its required children. It then wraps the kept views
 * in a CardTextBinding inside a ListItemHolder; otherwise it throws with the first missing id.
 * onBindViewHolder loads the item's banner with Glide and labels the card with the name plus "
 * Filter". A debounced tap on the whole item then reports that item through onItemClickListener.
 */
package com.caltabex.welnodor.ui.create;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bumptech.glide.Glide;
import com.caltabex.welnodor.R;
import com.caltabex.welnodor.model.ThemeData;

import app.binding.CardTextBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.ui.AppUtilsKt;

import ui.pager.ListItemHolder;

public final class HalloweenFilterAdapter extends RecyclerView.Adapter<ListItemHolder> {
    /**
     * Kept by reference: binding indexes into it by adapter position, and the item count comes
     * from its size.
     */
    public final List<ThemeData> items;

    /**
     * Optional; while it is null, taps on items do nothing. It is read at tap time, so a listener
     * set after binding still receives taps.
     */
    public Function1<? super ThemeData, Unit> onItemClickListener;

    public HalloweenFilterAdapter(List<ThemeData> listPagerData) {
        super();
        this.items = listPagerData;
    }

    @Override
    public final ListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Not attached here, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pager_halloween, parent, false);
        // Look up each required view; the id of the first missing one goes into the error
        int missingId = R.id.card_view;
        CardView cardView = (CardView) ViewBindings.findChildViewById(view, R.id.card_view);
        if (cardView != null) {
            missingId = R.id.guideline4;
            // guideline4, layout_gradient and tv_title are only checked for presence; the binding
            // keeps the card, the image and the filter text views.
            if ((Guideline) ViewBindings.findChildViewById(view, R.id.guideline4) != null) {
                missingId = R.id.img_filter;
                ImageView imgFilter = (ImageView) ViewBindings.findChildViewById(view, R.id.img_filter);
                if (imgFilter != null) {
                    missingId = R.id.layout_gradient;
                    if ((LinearLayout) ViewBindings.findChildViewById(view, R.id.layout_gradient) != null) {
                        missingId = R.id.tv_filter;
                        TextView tvFilter = (TextView) ViewBindings.findChildViewById(view, R.id.tv_filter);
                        if (tvFilter != null) {
                            missingId = R.id.tv_title;
                            if ((TextView) ViewBindings.findChildViewById(view, R.id.tv_title) != null) {
                                CardTextBinding cardTextBinding = new CardTextBinding((ConstraintLayout) view, cardView, imgFilter, tvFilter);
                                return new ListItemHolder(cardTextBinding);
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a lookup failed. missingId then holds the id checked last, for example
        // tv_filter if every earlier view was found.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBindViewHolder(ListItemHolder holder, int position) {
        ListItemHolder listItemHolder = holder;
        Intrinsics.checkNotNullParameter(listItemHolder, "holder");
        ThemeData themeData = this.items.get(position);
        Intrinsics.checkNotNullParameter(themeData, "themeData");
        CardTextBinding cardTextBinding = listItemHolder.binding;
        Glide.with(listItemHolder.itemView).load(themeData.getBanner()).into(cardTextBinding.icon);
        // A name of "Pumpkin" shows as "Pumpkin Filter".
        cardTextBinding.label.setText(themeData.getName() + " Filter");
        View view = listItemHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        // The lambda captures this bind's themeData, so each recycled row reports the item it
        // currently shows.
        AppUtilsKt.setDebouncedClickListener(view, () -> {
            if (HalloweenFilterAdapter.this.onItemClickListener != null) {
                HalloweenFilterAdapter.this.onItemClickListener.invoke(themeData);
            }
            // The Kotlin function type requires a Unit result.
            return Unit.INSTANCE;
        });
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
