package app.generate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions

class FaceDetectionViewModel : ViewModel() {
    /**
     * The number of faces the detector found in the photo (0 when detection fails). Created on
     * first access.
     */
    val liveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val faceDetector: FaceDetector

    /**
     * One detector per ViewModel, built in fast mode, which favours speed over accuracy.
     */
    init {
        val options =
            FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .build()
        faceDetector = FaceDetection.getClient(options)
    }

    override fun onCleared() {
        faceDetector.close()
        super.onCleared()
    }
}
