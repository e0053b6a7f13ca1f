/*
 * Album entry with a fixed id and name, while the selection flag, count and nullable Uris change
 * in place.
 */
package com.caltabex.welnodor.model

import android.net.Uri

data class AlbumData(
    var isSelected: Boolean = false,
    val id: String = "",
    val name: String = "",
    var count: Long = 0,
    var lastImageUri: Uri? = null,
    var uri: Uri? = null
)
