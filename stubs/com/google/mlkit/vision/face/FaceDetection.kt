/*
 * Stands in for ML Kit face detection (com.google.mlkit:face-detection, not served): there is no
 * detection model here, so the detector answers every image with no faces, through a Task
 * completed on a worker thread.
 */
package com.google.mlkit.vision.face

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.Executors

object FaceDetection {
    @JvmStatic
    fun getClient(options: FaceDetectorOptions): FaceDetector = FaceDetector(options)
}

class FaceDetector internal constructor(val options: FaceDetectorOptions) {
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "face-detector").apply { isDaemon = true } }

    fun process(image: InputImage): Task<List<Face>> = Tasks.call(worker) { emptyList<Face>() }

    fun close() = worker.shutdown()
}

class Face

class FaceDetectorOptions private constructor(val performanceMode: Int) {
    class Builder {
        private var performanceMode = PERFORMANCE_MODE_FAST

        fun setPerformanceMode(mode: Int): Builder {
            performanceMode = mode
            return this
        }

        fun build() = FaceDetectorOptions(performanceMode)
    }

    companion object {
        const val PERFORMANCE_MODE_FAST = 1
        const val PERFORMANCE_MODE_ACCURATE = 2
    }
}
