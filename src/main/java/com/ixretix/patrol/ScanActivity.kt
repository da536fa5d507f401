/*
 * Opens the back camera full screen, feeds frames to a PlateAnalyzer on its own thread, and
 * returns a plate to the caller. onCreate wires the buttons, then either starts the camera or
 * requests permission. startCamera binds the preview and the analysis to this activity's lifecycle
 * once the provider is ready. Each recognized plate is handed to onPlate on the main thread, which
 * counts repeated hits. Every exit goes through finishWithPlate or finishWithCancel, and the
 * finished flag lets only the first of them set a result. onDestroy closes the analyzer, unbinds
 * the camera and stops the executor.
 */
package com.ixretix.patrol

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Size
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.ixretix.patrol.databinding.ActivityScanBinding
import java.util.concurrent.Executors

/**
 * 全屏取景扫描页：CameraX 预览 + PlateAnalyzer 逐帧识别。
 * 同一车牌连续 2 次命中才接受（降低误识别），识别成功立即回传 plate 并收起。
 */
class ScanActivity : AppCompatActivity() {

    private lateinit var binding: ActivityScanBinding
    private var analyzer: PlateAnalyzer? = null

    private var provider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private val analyzerExecutor = Executors.newSingleThreadExecutor()
    /**
     * Local torch state: each tap flips it, and the button alpha shows 1 when on and 0.65 when
     * off.
     */
    private var torchOn = false

    /**
     * pendingPlate and hits are only touched on the main thread, because analyzer results arrive
     * through runOnUiThread and clicks run there too.
     */
    private var pendingPlate = ""
    private var hits = 0
    /**
     * Set by the first finish call, so a frame or tap arriving afterwards cannot set a second
     * result.
     */
    private var finished = false

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts; a denied permission shows a toast and cancels.
     */
    private val cameraPermission: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) startCamera() else {
            toast("没有相机权限，请手动输入车牌")
            finishWithCancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnClose.setOnClickListener { finishWithCancel() }
        binding.btnManual.setOnClickListener { finishWithCancel() }
        binding.tvCandidate.setOnClickListener {
            // Tapping the candidate accepts it after a single hit, skipping the two-hit check.
            if (pendingPlate.isNotEmpty()) finishWithPlate(pendingPlate)
        }
        binding.btnTorch.setOnClickListener {
            torchOn = !torchOn
            // camera stays null until binding finishes, so a tap before then only changes the flag
            // and the alpha.
            camera?.cameraControl?.enableTorch(torchOn)
            binding.btnTorch.alpha = if (torchOn) 1f else 0.65f
        }
        binding.btnTorch.alpha = 0.65f

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so setting the preview's surface provider
        // happens on the UI thread.
        future.addListener({
            try {
                val p = future.get()
                provider = p

                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(binding.preview.surfaceProvider)

                val imageAnalysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .setTargetResolution(Size(1280, 720))
                    .build()

                val plateAnalyzer = PlateAnalyzer { plate ->
                    runOnUiThread { onPlate(plate) }
                }
                analyzer = plateAnalyzer
                imageAnalysis.setAnalyzer(analyzerExecutor, plateAnalyzer)

                // Clearing earlier bindings first keeps one preview and analysis pair bound to
                // this activity.
                p.unbindAll()
                camera = p.bindToLifecycle(
                    this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis
                )
            } catch (e: Throwable) {
                toast("相机启动失败：${e.message}")
                // Any failure in getting the provider or binding shows a toast and returns a
                // cancel result.
                finishWithCancel()
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun onPlate(plate: String) {
        if (finished || isFinishing) return
        // Trace: "A" sets hits to 1, a second "A" makes it 2 and finishes; "A","B","B" resets to 1
        // on the first "B" and finishes on the second.
        if (plate == pendingPlate) {
            hits++
        } else {
            pendingPlate = plate
            hits = 1
        }
        binding.tvCandidate.text = plate
        binding.tvScanHint.text = if (hits >= 2) "识别成功" else "识别到 $plate，保持稳定…"

        // 连续 2 次命中才锁定，防单帧误识别；点候选也能直接收起
        if (hits >= 2) {
            // The haptic pulse fires before finishing, so the user feels the lock-in as the page
            // closes.
            binding.tvCandidate.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY)
            finishWithPlate(plate)
        }
    }

    private fun finishWithPlate(plate: String) {
        if (finished) return
        finished = true
        // The caller reads the plate from the "plate" extra of a RESULT_OK intent.
        setResult(RESULT_OK, Intent().putExtra("plate", plate))
        finish()
    }

    private fun finishWithCancel() {
        if (finished) return
        finished = true
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_SHORT).show()

    override fun onDestroy() {
        // Errors while closing are swallowed so the executor shutdown and super.onDestroy still
        // run.
        try {
            analyzer?.close()
            provider?.unbindAll()
        } catch (e: Throwable) {
            // ignore
        }
        // shutdown lets an analysis already running finish but accepts no new frames.
        analyzerExecutor.shutdown()
        super.onDestroy()
    }
}
