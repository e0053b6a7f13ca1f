package com.caltabex.welnodor.ui.image_picker;

import app.binding.ImageRootBinding;

import a.c_2;

import common.StringBuilderFactory;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bumptech.glide.h_2;
import com.bumptech.glide.i_2;
import com.caltabex.welnodor.R;
import com.caltabex.welnodor.model.PhotoData;

import g4.q;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import picker.PhotoViewHolder;

import p0.e_2;

import v3.d_2;

import app.ui.AppUtilsKt;

/**
 * Grid of device photos, one cell per PhotoData, each image found by its MediaStore id.
 */
public final class PhotoAdapter extends RecyclerView.Adapter {
    public final List<PhotoData> photos;
    public q<? super PhotoData, ? super View, ? super Integer, d_2> onItemClick;

    public PhotoAdapter(List<PhotoData> listPhoto) {
        super();
        c_2.h(listPhoto, "listPhoto");
        this.photos = listPhoto;
    }

    @Override
    public final int getItemCount() {
        return this.photos.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        c_2.h(parent, "parent");
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        ImageView imgPhoto = (ImageView) ViewBindings.findChildViewById(viewItem, R.id.img_photo);
        if (imgPhoto == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(viewItem.getResources().getResourceName(R.id.img_photo)));
        }
        ImageRootBinding imageRootBinding = new ImageRootBinding((ConstraintLayout) viewItem, imgPhoto);
        return new PhotoViewHolder(imageRootBinding);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        c_2.h(photoViewHolder, "holder");
        PhotoData photoData = this.photos.get(index);
        c_2.h(photoData, "photoData");
        // The transition name is the plain position, so position 4 gets "4". It must stay unique
        // on screen, and it changes whenever items shift.
        ViewCompat.setTransitionName(photoViewHolder.binding.imgPhoto, String.valueOf(index));
        i_2 requestManager = com.bumptech.glide.b.f(photoViewHolder.itemView.getContext());
        Objects.requireNonNull(requestManager);
        h_2 requestBuilder = ((h_2) new h_2<>(requestManager.c, requestManager, Bitmap.class, requestManager.d).a(i_2.n).k()).a(new e_2().j(256, 256));
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoData.getId());
        h_2 loadRequest = requestBuilder.C(uri);
        // android.resource URIs get the theme and a signature keyed by app version and night mode
        if (uri != null && "android.resource".equals(uri.getScheme())) {
            p0.a_2 themedRequest = (h_2) loadRequest.r(requestBuilder.D.getTheme());
            Context context = requestBuilder.D;
            ConcurrentHashMap signatureCache = s0.b.a;
            String packageName = context.getPackageName();
            // Keys are cached per package name, so the package lookup runs once for each package
            // instead of on every bind.
            y.b versionKey = (y.b) s0.b.a.get(packageName);
            if (versionKey == null) {
                PackageInfo packageInfo;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("AppVersionSignature",
                            StringBuilderFactory.newBuilder("Cannot resolve info for").append(context.getPackageName()).toString(), e);
                    packageInfo = null;
                }
                // Without package info a random UUID is used instead. It is stored below, so later
                // binds reuse it rather than drawing a new one.
                String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
                s0.d_2 newKey = new s0.d_2(version);
                // putIfAbsent keeps whichever key was stored first, so concurrent binds all end up
                // with the same key.
                versionKey = (y.b) s0.b.a.putIfAbsent(packageName, newKey);
                if (versionKey == null) {
                    versionKey = newKey;
                }
            }
            // Masking with 0x30 keeps only the night-mode bits of uiMode, so day and night
            // renderings get separate signatures.
            int nightMode = context.getResources().getConfiguration().uiMode & 0x30;
            loadRequest = (h_2) themedRequest.p(new s0.a_2(nightMode, versionKey));
        }
        loadRequest.B(photoViewHolder.binding.imgPhoto);
        View itemView = photoViewHolder.itemView;
        c_2.g(itemView, "holder.itemView");
        // The listener captures the photo, the holder and the position from this bind.
        AppUtilsKt.setOnClick(itemView, new PhotoAdapter$onBindViewHolder$1(this, photoData, photoViewHolder, index));
    }
}
