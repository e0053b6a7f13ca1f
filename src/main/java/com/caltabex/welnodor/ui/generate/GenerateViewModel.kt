/*
 * Owns one ML Kit face detector, built in fast mode at construction, and a face-count LiveData
 * that callbacks post into. The detector is closed when the ViewModel is cleared.
 */
package com.caltabex.welnodor.ui.generate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions

class GenerateViewModel : ViewModel() {

    /**
     * Created on the first getFaceCount call, and it has no value until a count is posted.
     */
    private val faceCountLazy by lazy { MutableLiveData<Int>() }
    val faceDetector: FaceDetector

    init {
        val options = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
            .build()
        faceDetector = FaceDetection.getClient(options)
    }

    fun getFaceCount() = faceCountLazy

    override fun onCleared() {
        faceDetector.close()
        super.onCleared()
    }
}
