/*
 * Runs ML Kit's Chinese text recognizer over camera frames and reports plate strings. analyze
 * drops frames while a recognition is pending or within intervalMs of the last accepted frame.
 * Accepted frames are recognized asynchronously, their text lines go to PlateUtil.best, and a
 * non-blank result is posted to the main thread. close releases the recognizer once analysis ends.
 */
package com.ixretix.patrol

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import androidx.annotation.OptIn
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions

/**
 * ML Kit 中文 OCR 逐帧识别车牌。
 *
 * - CHINESE 识别器：中文 + 拉丁一起识别。
 * - 节流到每 ~350ms 只处理一帧。
 * - 在处理器后台线程识别 OCR，完成后把整牌 POST 回 UI 线程。
 */
class PlateAnalyzer(
    private val onPlate: (String) -> Unit,    // 回调在主线程
) : ImageAnalysis.Analyzer {

    private val recognizer: TextRecognizer =
        TextRecognition.getClient(ChineseTextRecognizerOptions.Builder().build())
    private val ui = Handler(Looper.getMainLooper())
    private val intervalMs = 350L
    private var lastTs = 0L
    /**
     * Set when a frame goes to the recognizer and cleared in the complete listener, so at most one
     * recognition runs at a time.
     */
    private var busy = false

    @OptIn(ExperimentalGetImage::class)
    override fun analyze(image: ImageProxy) {
        val now = SystemClock.elapsedRealtime()
        // Every skipped frame must be closed, or CameraX stops delivering new ones.
        if (busy || now - lastTs < intervalMs) { image.close(); return }
        val media = image.image
        if (media == null) { image.close(); return }
        // lastTs marks accepted frames only, so the 350 ms gap counts from the last recognition
        // start.
        lastTs = now
        busy = true

        val input = InputImage.fromMediaImage(media, image.imageInfo.rotationDegrees)
        recognizer.process(input)
            .addOnSuccessListener { result ->
                val lines = mutableListOf<String>()
                for (block in result.textBlocks) {
                    for (line in block.lines) lines.add(line.text)
                }
                val plate = PlateUtil.best(lines)
                if (!plate.isNullOrBlank()) ui.post { onPlate(plate) }
            }
            .addOnCompleteListener {
                // The ImageProxy is closed only after recognition finishes, on success or failure,
                // so the media image stays valid while ML Kit reads it.
                busy = false
                image.close()
            }
    }

    fun close() {
        try { recognizer.close() } catch (e: Throwable) {}
    }
}
