/*
 * A function object that posts the number of detected faces into the view model's face-count
 * LiveData.
 */
package com.caltabex.welnodor.ui.generate

import com.google.mlkit.vision.face.Face

class DetectFacesCallback(private val model: GenerateViewModel) : (List<Face>) -> Unit {

    override fun invoke(faces: List<Face>) {
        model.getFaceCount().postValue(faces.size)
    }
}
