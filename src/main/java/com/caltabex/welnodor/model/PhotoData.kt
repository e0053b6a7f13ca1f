/*
 * Holds one photo's id plus path, folder, creation and URI strings; Serializable allows Java
 * object serialization.
 */
package com.caltabex.welnodor.model

import java.io.Serializable

data class PhotoData (
    var id : Long = 0,
    var imagePath: String = "",
    var folderName: String = "",
    var createAt: String = "",
    var imageFromFile: String = "",
    var imageUri: String = "",
) : Serializable
