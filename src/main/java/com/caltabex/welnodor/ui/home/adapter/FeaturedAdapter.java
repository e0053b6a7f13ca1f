/*
 * Shows featured themes as rows with result, before and theme images plus a name. A row can play a
 * repeating fade on the result image. onBindViewHolder also reports each row's height through
 * onHeightChangedListener and gives the result image a transition name equal to its position. Both
 * listeners are public fields the owner sets after construction. onItemClickListener receives the
 * theme, the result image view and the position.
 */
package com.caltabex.welnodor.ui.home.adapter;

import app.binding.ItemFeaturedBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bumptech.glide.Glide;
import com.caltabex.welnodor.R;
import com.caltabex.welnodor.model.ThemeData;

import functions.Callback;
import functions.Callback3;

import java.util.List;

import homeview.FeaturedFadeInListener;
import homeview.FeaturedFadeOutListener;
import homeview.FeaturedLayoutChangeListener;
import homeview.FeaturedViewHolder;

import request.ImageRequestOptions;

import app.ui.AppUtilsKt;

import result.DialogResult;

public final class FeaturedAdapter extends RecyclerView.Adapter<FeaturedViewHolder> {

    public final List<ThemeData> themeList;
    /**
     * Invoked without a null check, unlike the height listener, so it must be set before any row
     * is tapped.
     */
    public Callback3<? super ThemeData, ? super View, ? super Integer, DialogResult> onItemClickListener;
    /**
     * May be null; heights are then not reported.
     */
    public Callback<? super Integer, DialogResult> onHeightChangedListener;

    public FeaturedAdapter(List<ThemeData> themeList) {
        this.themeList = themeList;
    }

    @NonNull
    @Override
    public final FeaturedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_featured, parent, false);
        // missingId always holds the ID being looked up, so the exception names the first absent
        // child. frame_icon_theme, frame_stroke and tv_user are only checked for presence.
        int missingId = R.id.frame_icon_theme;
        if ((FrameLayout) ViewBindings.findChildViewById(view, R.id.frame_icon_theme) != null) {
            missingId = R.id.frame_stroke;
            if ((FrameLayout) ViewBindings.findChildViewById(view, R.id.frame_stroke) != null) {
                missingId = R.id.img_before;
                ImageView imgBefore = (ImageView) ViewBindings.findChildViewById(view, R.id.img_before);
                if (imgBefore != null) {
                    missingId = R.id.img_result;
                    ImageView imgResult = (ImageView) ViewBindings.findChildViewById(view, R.id.img_result);
                    if (imgResult != null) {
                        missingId = R.id.img_theme;
                        ImageView imgTheme = (ImageView) ViewBindings.findChildViewById(view, R.id.img_theme);
                        if (imgTheme != null) {
                            missingId = R.id.tv_theme;
                            TextView tvTheme = (TextView) ViewBindings.findChildViewById(view, R.id.tv_theme);
                            if (tvTheme != null) {
                                missingId = R.id.tv_user;
                                if ((TextView) ViewBindings.findChildViewById(view, R.id.tv_user) != null) {
                                    // The root is cast to ConstraintLayout, so item_featured's top
                                    // element must be one.
                                    ItemFeaturedBinding binding = new ItemFeaturedBinding((ConstraintLayout) view,
                                            imgBefore, imgResult, imgTheme, tvTheme);
                                    return new FeaturedViewHolder(binding);
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBindViewHolder(@NonNull FeaturedViewHolder holder, int position) {
        ThemeData featured = themeList.get(position);
        // Read once per bind, so a listener assigned later reaches only rows bound after that.
        Callback<? super Integer, DialogResult> heightListener = onHeightChangedListener;
        // For example, position 4 gives the transition name "4", which matches the position passed
        // with imgResult to the click listener.
        ViewCompat.setTransitionName(holder.binding.imgResult, String.valueOf(position));
        // All three images are requested at 512 by 512 for each bind.
        Glide.with(holder.itemView).load(featured.getAfter()).apply(new ImageRequestOptions().override(512, 512))
                .into(holder.binding.imgResult);
        Glide.with(holder.itemView).load(featured.getBefore()).apply(new ImageRequestOptions().override(512, 512))
                .into(holder.binding.imgBefore);
        Glide.with(holder.itemView).load(featured.getThumb()).apply(new ImageRequestOptions().override(512, 512))
                .into(holder.binding.imgTheme);
        holder.binding.tvTheme.setText(featured.getName());
        View itemView = holder.itemView;
        // Report the item height now if it is already laid out, otherwise after the next layout
        if (ViewCompat.isLaidOut(itemView) && !itemView.isLayoutRequested()) {
            if (heightListener != null) {
                heightListener.invoke(itemView.getHeight());
            }
        } else {
            // Used when the row has not been laid out or has a pending layout, so its height is
            // not yet reliable.
            itemView.addOnLayoutChangeListener(new FeaturedLayoutChangeListener(heightListener));
        }
        // Checked on every bind, so a recycled row that was animating is stopped in the else
        // branch.
        if (featured.isRunAnimation()) {
            // The fade-in and fade-out listeners start each other in turn
            Animation fadeIn = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.fade_animation);
            Animation fadeOut = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.fade_animation_out);
            fadeIn.setAnimationListener(new FeaturedFadeInListener(holder, fadeOut));
            fadeOut.setAnimationListener(new FeaturedFadeOutListener(holder, fadeIn));
            holder.binding.imgResult.startAnimation(fadeIn);
        } else {
            // Stops the fade loop on imgResult and cancels any animation still attached.
            holder.binding.imgResult.clearAnimation();
            Animation animation = holder.binding.imgResult.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
        }
        AppUtilsKt.setDebouncedClickListener(holder.itemView, new Callback<View, DialogResult>() {
            @NonNull
            @Override
            public DialogResult invoke(View v) {
                // imgResult and position are captured from this bind and are passed along with the
                // theme.
                onItemClickListener.invoke(featured, holder.binding.imgResult, position);
                return DialogResult.INSTANCE;
            }
        });
    }

    @Override
    public final int getItemCount() {
        return themeList.size();
    }


}
