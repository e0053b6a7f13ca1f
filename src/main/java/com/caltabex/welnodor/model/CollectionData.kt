/*
 * Named collection whose photo ids sit in a mutable list, with flags for selection and newly
 * created entries.
 */
package com.caltabex.welnodor.model

data class CollectionData(
    val id: String = "",
    val name: String = "",
    var isNewCollection: Boolean = false,
    var imageResource: String = "",
    var isSelected: Boolean = false,
    var listPhotoId: MutableList<String> = mutableListOf()
)
