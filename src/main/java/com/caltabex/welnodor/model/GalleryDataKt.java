/*
 * Turns a GalleryData into a ResultEntity row for storage.
 */
package com.caltabex.welnodor.model;

import a.c_2;

import app.db.ResultEntity;

import util.CoroutineHelper;

public final class GalleryDataKt {
    public static final ResultEntity convertToResultEntity(GalleryData galleryData) {
        c_2.h(galleryData, "<this>");
        // The watermark boolean is stored as 1 or 0, and the list of collection ids passes through
        // CoroutineHelper.convertList before it is stored.
        return new ResultEntity(galleryData.getId(), galleryData.getRatioWidth(), galleryData.getRatioHeight(), galleryData.getIdFilter(), galleryData.getImageResult(), galleryData.getImageOriginal(), galleryData.isWaterMark() ? 1 : 0, CoroutineHelper.convertList(galleryData.getListCollectionId()), galleryData.getStrength(), galleryData.getGender(), galleryData.getPrompt());
    }
}
