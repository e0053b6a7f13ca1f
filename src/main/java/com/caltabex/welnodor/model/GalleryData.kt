/*
 * Describes one gallery item with its original and result images, filter, watermark flag and
 * collection ids, and maps it onto a ResultEntity.
 */
package com.caltabex.welnodor.model

import converter.ListConverter
import app.db.ResultEntity
import java.io.Serializable

data class GalleryData(
    val id: String = "",
    var isSelected: Boolean = false,
    val ratioWidth: Int = 0,
    val ratioHeight: Int = 0,
    val idFilter: String = "",
    var imageResult: String = "",
    var imageOriginal: String = "",
    var isWaterMark: Boolean = false,
    var listCollectionId: List<String> = arrayListOf(),
    var strength: Float = 0.5f,
    var gender: String = "default",
    var adjustDefaultData: AdjustDefaultData = AdjustDefaultData(),
    var prompt: String = ""
) : Serializable

fun GalleryData.convertToResultEntity(): ResultEntity {
    // Positional arguments must follow ResultEntity's parameter order; isWaterMark becomes 1 or 0,
    // and isSelected and adjustDefaultData are dropped.
    return ResultEntity(
        id, ratioWidth, ratioHeight, idFilter, imageResult, imageOriginal, if (isWaterMark) 1 else 0,
        ListConverter.fromList(listCollectionId), strength, gender, prompt
    )
}
