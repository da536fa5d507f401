package com.ixretix.patrol

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.StubBackend
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val backends = mutableListOf<StubBackend>()

    @After
    fun stop() = backends.forEach { it.stop() }

    /** The stand-in backend publishing [apk], with [file] (if any) served as its package; Prefs point at it. */
    private fun publish(apk: JSONObject, file: File? = null) {
        val dir = folder.newFolder()
        val data = JSONObject(File("stubs/backend/data.json").readText()).put("apk", apk)
        File(dir, "data.json").writeText(data.toString())
        if (file != null) file.copyTo(File(dir, "apk/" + apk.getString("name")))
        val backend = StubBackend(File(dir, "data.json")).start().also { backends.add(it) }
        Prefs.save(app, backend.base, "token", "王巡逻", "13800000001")
    }

    private fun apk(code: Int, name: String = "patrol-1.0.$code.apk") =
        JSONObject().put("code", code).put("version", "1.0.$code").put("name", name).put("notes", "修复了扫描")

    private fun manualCheck(): Activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also { it.click(R.id.btnUpdate) }

    private fun dialog(): AlertDialog {
        waitUntil("update dialog") { ShadowDialog.getLatestDialog() != null }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun manualCheckSaysWhenThereIsNothingNewer() {
        publish(apk(3))
        manualCheck()
        waitUntil("latest") { ShadowToast.getTextOfLatestToast() == "已是最新版本 v1.0.2" }
        publish(apk(4, name = ""))
        manualCheck()
        waitUntil("no package") { ShadowToast.getTextOfLatestToast() == "服务器上还没有安装包" }
    }

    @Test
    fun aNewerPackageOfThisAppIsDownloadedAndHandedToTheInstaller() {
        publish(apk(4), File("target/resources.ap_"))
        val settings = manualCheck()
        val ask = dialog()
        assertEquals("发现新版本 v1.0.4", ask.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals("修复了扫描", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("unknown sources") { shadowOf(app).peekNextStartedActivity() != null }
        val allow = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.action)
        assertEquals("package:com.ixretix.patrol", allow.dataString)
        assertTrue(File(app.cacheDir, "ixretix_update_4.apk").isFile)

        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        settings.click(R.id.btnUpdate)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("installer") { shadowOf(app).peekNextStartedActivity() != null }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("content://com.ixretix.patrol.fileprovider/cache/ixretix_update_4.apk", install.dataString)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun aDownloadThatIsNotThisAppIsDeleted() {
        publish(apk(4), folder.newFile().apply { writeText("not a package") })
        manualCheck()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("rejected") { ShadowToast.getTextOfLatestToast() == "下载失败：安装包与本应用不符" }
        assertFalse(File(app.cacheDir, "ixretix_update_4.apk").exists())
    }

    @Test
    fun theSilentCheckOnMainStartAsksOnlyForANewerCode() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)
        publish(apk(3))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        manualCheck()   // runs after the silent check on the same worker
        waitUntil("latest") { ShadowToast.getTextOfLatestToast() == "已是最新版本 v1.0.2" }
        assertNull(ShadowDialog.getLatestDialog())

        publish(apk(4))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals("发现新版本 v1.0.4", dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }
}
