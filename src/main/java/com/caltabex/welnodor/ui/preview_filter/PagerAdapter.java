/*
 * Backs a RecyclerView of ThemeData items, each showing a before image, an after image, a favorite
 * button and several containers. Creation looks up eight child views in a fixed order and wraps
 * them, with the root, in a CardLinearBinding inside a FilterViewHolder. Binding names the after
 * image for transitions, passes the theme's before and after values on toward the two image views,
 * and shows the before image only when the theme is selected. It then mirrors the favorite flag on
 * the button, queues a task on layoutParent, and attaches a PagerAdapterOnBindViewHolder1 action
 * to the favorite button.
 */
package com.caltabex.welnodor.ui.preview_filter;

import a.c_2;

import app.binding.CardLinearBinding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.camera.core.impl.k_2;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.preview.FilterViewHolder;

import com.bumptech.glide.b;
import com.caltabex.welnodor.R;
import com.caltabex.welnodor.model.ThemeData;

import g4.l_2;

import java.util.List;

import v3.d_2;

import app.ui.AppUtilsKt;

public final class PagerAdapter extends RecyclerView.Adapter {
    public final List<ThemeData> themes;
    public l_2<? super ThemeData, d_2> onItemClick;

    public PagerAdapter(List<ThemeData> listPagerData) {
        super();
        c_2.h(listPagerData, "listPagerData");
        this.themes = listPagerData;
    }

    @Override
    public final int getItemCount() {
        return this.themes.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        c_2.h(parent, "parent");
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_view_pager, parent, false);
        // viewId is reassigned before each lookup so that, when one fails, the throw below names
        // that view: if btn_fav is found but card_image is not, the exception reports card_image.
        int viewId = R.id.btn_fav;
        ImageView btnFav = (ImageView) ViewBindings.findChildViewById(viewItem, viewId);
        if (btnFav != null) {
            viewId = R.id.card_image;
            CardView cardImage = (CardView) ViewBindings.findChildViewById(viewItem, viewId);
            if (cardImage != null) {
                viewId = R.id.img_after;
                ImageView imgAfter = (ImageView) ViewBindings.findChildViewById(viewItem, viewId);
                if (imgAfter != null) {
                    viewId = R.id.img_before;
                    ImageView imgBefore = (ImageView) ViewBindings.findChildViewById(viewItem, viewId);
                    if (imgBefore != null) {
                        viewId = R.id.layout_content;
                        FrameLayout layoutContent = (FrameLayout) ViewBindings.findChildViewById(viewItem, viewId);
                        if (layoutContent != null) {
                            viewId = R.id.layout_crop;
                            LinearLayout layoutCrop = (LinearLayout) ViewBindings.findChildViewById(viewItem, viewId);
                            if (layoutCrop != null) {
                                viewId = R.id.layout_parent;
                                ConstraintLayout layoutParent = (ConstraintLayout) ViewBindings.findChildViewById(viewItem, viewId);
                                if (layoutParent != null) {
                                    viewId = R.id.onboard_frame;
                                    FrameLayout onboardFrame = (FrameLayout) ViewBindings.findChildViewById(viewItem, viewId);
                                    if (onboardFrame != null) {
                                        // Reached only when all eight lookups succeed; the root
                                        // comes first, then the found views in lookup order.
                                        CardLinearBinding cardLinearBinding = new CardLinearBinding((ConstraintLayout) viewItem, btnFav, cardImage, imgAfter, imgBefore, layoutContent, layoutCrop, layoutParent, onboardFrame);
                                        return new FilterViewHolder(cardLinearBinding);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any failed lookup in the chain falls through to here with viewId still holding the
        // missing view's id.
        throw new NullPointerException("Missing required view with ID: ".concat(viewItem.getResources().getResourceName(viewId)));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        c_2.h(filterViewHolder, "holder");
        ThemeData themeData = this.themes.get(index);
        c_2.h(themeData, "themeData");
        // Names are one above the position: position 0 gets "1" and position 4 gets "5".
        ViewCompat.setTransitionName(filterViewHolder.binding.imgAfter, String.valueOf(index + 1));
        // Half the shorter side of the system display in pixels: on a 1080x2340 display the
        // minimum is 1080, giving 540.
        int halfMinSide = Math.min(Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels) / 2;
        b.g(filterViewHolder.itemView).i(themeData.getBefore()).B(filterViewHolder.binding.imgBefore);
        b.g(filterViewHolder.itemView).i(themeData.getAfter()).B(filterViewHolder.binding.imgAfter);
        // 0 and 8 are View.VISIBLE and View.GONE, so an unselected theme's before image takes no
        // space.
        filterViewHolder.binding.imgBefore.setVisibility(themeData.isSelected() ? 0 : 8);
        filterViewHolder.binding.btnFav.setSelected(themeData.isFavorite());
        // Posted rather than run inline, so the task runs later on the UI thread, after this bind
        // has returned.
        filterViewHolder.binding.layoutParent.post(new k_2(filterViewHolder, themeData, 23));
        ImageView btnFav = filterViewHolder.binding.btnFav;
        c_2.g(btnFav, "binding.btnFav");
        // The click action is set on the favorite button only, not on the whole row.
        AppUtilsKt.setOnClick(btnFav, new PagerAdapterOnBindViewHolder1(themeData, filterViewHolder, this, index));
    }
}
