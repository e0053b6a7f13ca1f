@file:JvmName("AdjustDefaultDataKt")

package com.caltabex.welnodor.model

import app.database.ThemeEntity

fun AdjustDefaultData.convertToAdjustEntity(): ThemeEntity {
    // Values are passed by position, so reordering these or ThemeEntity's parameters silently
    // swaps same-typed Int values.
    return ThemeEntity(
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
