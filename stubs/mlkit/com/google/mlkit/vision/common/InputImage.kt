/*
 * Stand-in for ML Kit's InputImage (ML Kit is served by no registry here): it only carries the
 * camera frame and its rotation to the stand-in text recognizer.
 */
package com.google.mlkit.vision.common

import android.media.Image

class InputImage private constructor(val mediaImage: Image, val rotationDegrees: Int) {
    companion object {
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage = InputImage(image, rotationDegrees)
    }
}
