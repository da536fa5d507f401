/*
 * Stand-in for ML Kit's text recognition. The OCR engine cannot run off a device, so this
 * recognizer reads a frame's text from the image's first plane as UTF-8: each non-blank text line
 * becomes one Text line.
 */
package com.google.mlkit.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions

object TextRecognition {
    @JvmStatic
    fun getClient(options: ChineseTextRecognizerOptions): TextRecognizer = PlaneTextRecognizer()

    private class PlaneTextRecognizer : TextRecognizer {
        override fun process(image: InputImage): Task<Text> = try {
            val buffer = image.mediaImage.planes[0].buffer.duplicate()
            val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
            val lines = String(bytes, Charsets.UTF_8).lines().filter { it.isNotBlank() }
            Tasks.forResult(Text(listOf(Text.TextBlock(lines.map { Text.Line(it.trim()) }))))
        } catch (e: Exception) {
            Tasks.forException(e)
        }

        override fun close() {}
    }
}
