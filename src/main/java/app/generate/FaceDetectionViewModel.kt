package app.generate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions

class FaceDetectionViewModel : ViewModel() {
    /**
     * The LiveData is only created on first access of the lazy.
     */
    val liveData: Lazy<MutableLiveData<Any?>> = lazy { MutableLiveData<Any?>() }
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
}
