@file:JvmName("AdjustDefaultDataKt")

package com.caltabex.welnodor.model

import app.db.AdjustEntity

fun AdjustDefaultData.convertToAdjustEntity(): AdjustEntity {
    // Values are passed by position, so reordering these or AdjustEntity's parameters silently
    // swaps same-typed Int values.
    return AdjustEntity(
        galleryId,
        exposure,
        contrast,
        saturation,
        shadow,
        warmth,
        tint,
        brightness,
        sharpen,
        highlight
    )
}

fun AdjustEntity.toAdjustDefaultData(): AdjustDefaultData =
    AdjustDefaultData(galleryId, exposure, contrast, saturation, shadow, warmth, tint, brightness, sharpen, highlight)
