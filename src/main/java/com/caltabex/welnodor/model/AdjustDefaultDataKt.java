/*
 * Maps an AdjustDefaultData into the AdjustEntity row type, passing each of its getters straight
 * into the constructor.
 */
package com.caltabex.welnodor.model;

import a.c_2;

import app.db.AdjustEntity;

public final class AdjustDefaultDataKt {
    public static final AdjustEntity convertToAdjustEntity(AdjustDefaultData adjustDefaultData) {
        c_2.h(adjustDefaultData, "<this>");
        // Argument order must match the AdjustEntity constructor: gallery id, then exposure,
        // contrast, saturation, shadow, warmth, tint, brightness, sharpen and highlight.
        return new AdjustEntity(adjustDefaultData.getGalleryId(), adjustDefaultData.getExposure(), adjustDefaultData.getContrast(), adjustDefaultData.getSaturation(), adjustDefaultData.getShadow(), adjustDefaultData.getWarmth(), adjustDefaultData.getTint(), adjustDefaultData.getBrightness(), adjustDefaultData.getSharpen(), adjustDefaultData.getHighlight());
    }
}
