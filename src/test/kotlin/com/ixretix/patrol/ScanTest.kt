package com.ixretix.patrol

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.Image
import android.os.Looper
import android.util.Size
import android.view.View
import android.widget.EditText
import androidx.camera.core.Camera
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    private val app = RuntimeEnvironment.getApplication()
    private var cameraStarted = false

    @After
    fun shutDownCameraX() {
        if (cameraStarted) ProcessCameraProvider.getInstance(app).get().shutdownAsync().get(10, TimeUnit.SECONDS)
    }

    /** A back camera with one YUV size, then ScanActivity with CameraX bound to it. */
    private fun scanWithCamera(): ScanActivity {
        cameraStarted = true
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(chars).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.YUV_420_888, Size(640, 480)).build())
        }
        shadowOf(app.getSystemService(Context.CAMERA_SERVICE) as CameraManager).addCamera("0", chars)
        val scan = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        waitUntil("camera bound") { field<Camera?>(scan, "camera") != null || scan.isFinishing }
        assertEquals(null, ShadowToast.getLatestToast())
        return scan
    }

    private fun <T> field(scan: ScanActivity, name: String): T =
        ScanActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(scan) as T

    /** Hands the bound analyzer one camera frame whose first plane carries [text]. */
    private fun frame(scan: ScanActivity, text: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val bytes = ByteBuffer.wrap(text.toByteArray())
        val plane = object : Image.Plane() {
            override fun getRowStride() = bytes.capacity()
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = bytes
        }
        val image = object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = 640
            override fun getHeight() = 480
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes() = arrayOf(plane)
            override fun close() {}
        }
        val info = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageInfo::class.java)) { _, m, _ ->
            if (m.name == "getRotationDegrees") 0 else null
        }
        val proxy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, m, _ ->
            when (m.name) { "getImage" -> image; "getImageInfo" -> info; else -> null }
        } as ImageProxy
        field<PlateAnalyzer>(scan, "analyzer").analyze(proxy)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun twoFramesReadingTheSamePlateReturnIt() {
        val scan = scanWithCamera()
        frame(scan, "停车 川A12345")
        assertEquals("识别到 川A12345，保持稳定…", scan.text(R.id.tvScanHint))
        frame(scan, "川A\n12345")
        assertTrue(scan.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        assertEquals("川A12345", shadowOf(scan).resultIntent.getStringExtra("plate"))
    }

    @Test
    fun tappingTheCandidateReturnsItAndTheTorchToggles() {
        val scan = scanWithCamera()
        scan.click(R.id.btnTorch)
        assertEquals(1f, scan.view<View>(R.id.btnTorch).alpha)
        waitUntil("torch") { field<Camera>(scan, "camera").cameraInfo.torchState.value == TorchState.ON }
        frame(scan, "粤B88888")
        scan.click(R.id.tvCandidate)
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        assertEquals("粤B88888", shadowOf(scan).resultIntent.getStringExtra("plate"))
    }

    @Test
    fun closeAndManualInputCancel() {
        for (button in listOf(R.id.btnClose, R.id.btnManual)) {
            val scan = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
            scan.click(button)
            assertTrue(scan.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).resultCode)
        }
    }

    @Test
    fun aDeniedCameraPermissionToastsAndCancels() {
        val scan = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        val request = shadowOf(scan).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        scan.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("没有相机权限，请手动输入车牌", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).resultCode)
        assertTrue(scan.isFinishing)
    }

    @Test
    fun theMainScreenOpensTheScanAndQueriesThePlateItReturns() {
        val backend = startBackend()
        try {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)
            backend.logIn("13800000001", "patrol123")
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

            main.click(R.id.cardScan)
            val started = shadowOf(main).nextStartedActivityForResult
            assertEquals(ScanActivity::class.java.name, started.intent.component?.className)
            shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
            assertTrue(main.view<EditText>(R.id.etPlate).isFocused)

            shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("plate", "粤B88888"))
            assertEquals("粤", main.text(R.id.tvProvince))
            assertEquals("B88888", main.text(R.id.etPlate))
            waitUntil("scanned plate") { main.findViewById<View>(R.id.tvPlate) != null }
            assertEquals("粤B88888", main.text(R.id.tvPlate))
            assertEquals("2栋1单元301", main.text(R.id.tvHouse))
        } finally {
            backend.stop()
        }
    }
}
