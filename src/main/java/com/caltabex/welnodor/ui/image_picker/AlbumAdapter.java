package com.caltabex.welnodor.ui.image_picker;

import a.c_2;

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

import g4.l_2;

import java.util.List;

import picker.AlbumViewHolder;

import v3.d_2;

import app.ui.AppUtilsKt;

/**
 * Adapter over a list it holds by reference. Bind reads the list directly, so changes to it show
 * only after the matching notify call.
 */
public final class AlbumAdapter extends RecyclerView.Adapter {
    public int selectedPosition;
    public final List<AlbumData> albums;
    public l_2<? super AlbumData, d_2> onItemClick;

    public AlbumAdapter(List<AlbumData> listAlbum) {
        super();
        c_2.h(listAlbum, "listAlbum");
        this.albums = listAlbum;
        // -1 is never a valid position, so no album counts as selected at start. Bind never reads
        // this field; the highlight comes only from each item's isSelected().
        this.selectedPosition = -1;
    }

    @Override
    public final int getItemCount() {
        return this.albums.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        c_2.h(parent, "parent");
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        TextView tvNameAlbum = (TextView) ViewBindings.findChildViewById(viewItem, R.id.tv_name_album);
        if (tvNameAlbum == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(viewItem.getResources().getResourceName(R.id.tv_name_album)));
        }
        ConstraintTextBinding constraintTextBinding = new ConstraintTextBinding((ConstraintLayout) viewItem, tvNameAlbum);
        return new AlbumViewHolder(constraintTextBinding);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        c_2.h(albumViewHolder, "holder");
        AlbumData albumData = this.albums.get(index);
        c_2.h(albumData, "albumData");
        albumViewHolder.binding.tvNameAlbum.setSelected(albumData.isSelected());
        albumViewHolder.binding.tvNameAlbum.setText(albumData.getName());
        View itemView = albumViewHolder.itemView;
        c_2.g(itemView, "holder.itemView");
        // The listener keeps the index from this bind, so rows must be rebound after inserts or
        // removals or clicks report old positions.
        AppUtilsKt.setOnClick(itemView, new AlbumAdapter$onBindViewHolder$1(index, this, albumData));
    }
}
