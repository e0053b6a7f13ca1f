/*
 * Backs a RecyclerView of albums from a caller-supplied AlbumData list. The list is stored by
 * reference, not copied, so later changes to it show up in the next count or bind. Creation wraps
 * the tv_name_album text view in an AlbumViewHolder. Binding fills that text view and attaches an
 * AlbumSelectAction built from the position, this adapter and the album.
 */
package com.caltabex.welnodor.ui.image_picker;

import app.binding.ConstraintTextBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.caltabex.welnodor.R;
import com.caltabex.welnodor.model.AlbumData;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import picker.AlbumViewHolder;

import app.ui.AppUtilsKt;

public final class AlbumAdapter extends RecyclerView.Adapter {
    /**
     * Starts at -1, which is outside every valid adapter position (0 to size minus 1).
     */
    public int selectedPosition;
    public final List<AlbumData> albums;
    public Function1<? super AlbumData, Unit> onItemClick;

    public AlbumAdapter(List<AlbumData> listAlbum) {
        super();
        Intrinsics.checkNotNullParameter(listAlbum, "listAlbum");
        this.albums = listAlbum;
        this.selectedPosition = -1;
    }

    @Override
    public final int getItemCount() {
        return this.albums.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // still passed so the root's layout params are resolved against it.
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        TextView tvNameAlbum = (TextView) ViewBindings.findChildViewById(viewItem, R.id.tv_name_album);
        if (tvNameAlbum == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(viewItem.getResources().getResourceName(R.id.tv_name_album)));
        }
        // item_album's root must be a ConstraintLayout, or this cast throws ClassCastException.
        ConstraintTextBinding constraintTextBinding = new ConstraintTextBinding((ConstraintLayout) viewItem, tvNameAlbum);
        return new AlbumViewHolder(constraintTextBinding);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        Intrinsics.checkNotNullParameter(albumViewHolder, "holder");
        AlbumData albumData = this.albums.get(index);
        Intrinsics.checkNotNullParameter(albumData, "albumData");
        // Set on every bind, so a recycled holder never keeps the selected look of the album it
        // showed before.
        albumViewHolder.binding.text.setSelected(albumData.isSelected());
        albumViewHolder.binding.text.setText(albumData.getName());
        View itemView = albumViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        // The index is captured now, so the action receives the position this row had at its last
        // bind.
        AppUtilsKt.setOnClick(itemView, new AlbumSelectAction(index, this, albumData));
    }
}
