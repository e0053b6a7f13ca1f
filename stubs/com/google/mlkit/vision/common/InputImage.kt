/*
 * Stands in for ML Kit's InputImage (com.google.mlkit:vision-common, not served): the bitmap and
 * its rotation, for the face detector stand-in.
 */
package com.google.mlkit.vision.common

import android.graphics.Bitmap

class InputImage private constructor(val bitmap: Bitmap, val rotationDegrees: Int) {
    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int) = InputImage(bitmap, rotationDegrees)
    }
}
