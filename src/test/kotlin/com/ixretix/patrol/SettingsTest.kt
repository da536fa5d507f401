package com.ixretix.patrol

import android.Manifest
import android.view.View
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    private fun firstRunSettings(): SettingsActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun SettingsActivity.fill(phone: String, password: String) {
        view<EditText>(R.id.etBase).setText(backend.base + "/")
        view<EditText>(R.id.etPhone).setText(phone)
        view<EditText>(R.id.etPwd).setText(password)
    }

    @Test
    fun firstRunLoginSavesTheAccountAndOpensTheMainScreen() {
        val s = firstRunSettings()
        assertEquals("登录", s.text(R.id.tvTitle))
        assertEquals(View.GONE, s.view<View>(R.id.btnBack).visibility)
        assertEquals("登录并进入", s.text(R.id.btnSave))

        s.fill("13800000001", "patrol123")
        s.click(R.id.btnSave)
        waitUntil("login") { s.isFinishing }

        assertEquals(backend.base, Prefs.baseUrl(s))
        assertTrue(Prefs.token(s).isNotBlank())
        assertEquals("王巡逻", Prefs.operator(s))
        assertEquals("13800000001", Prefs.phone(s))
        assertEquals(MainActivity::class.java.name, shadowOf(s).nextStartedActivity.component?.className)
    }

    @Test
    fun fieldAndServerErrorsShowInTheStatus() {
        val s = firstRunSettings()
        s.fill("12345", "patrol123")
        s.click(R.id.btnSave)
        waitUntil("field check") { true }
        assertEquals("请填写管理端分配给你的手机号", s.text(R.id.tvStatus))
        assertTrue(s.view<View>(R.id.btnSave).isEnabled)

        s.fill("13800000001", "wrong")
        s.click(R.id.btnSave)
        waitUntil("server error") { s.text(R.id.tvStatus).startsWith("登录失败") }
        assertEquals("登录失败：手机号或密码错误", s.text(R.id.tvStatus))
        assertFalse(Prefs.isReady(s))
        assertFalse(s.isFinishing)
    }

    @Test
    fun testConnectionShowsTheSummaryAndSavesNothing() {
        val s = firstRunSettings()
        s.fill("13800000001", "patrol123")
        s.click(R.id.btnTest)
        waitUntil("summary") { s.text(R.id.tvStatus).startsWith("登录成功") }
        assertEquals("登录成功：王巡逻 · 锦绣花园 · 车辆 5 辆 · 今日通知 0 条", s.text(R.id.tvStatus))
        assertEquals("", Prefs.baseUrl(s))
        assertFalse(s.isFinishing)
    }

    @Test
    fun gearOpensSettingsWhereReLoginSavesAndReturns() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)
        Prefs.save(app, backend.base, "old-token", "王巡逻", "13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.click(R.id.btnSettings)
        val s = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("设置", s.text(R.id.tvTitle))
        assertEquals(View.VISIBLE, s.view<View>(R.id.btnBack).visibility)

        s.fill("13800000002", "patrol456")
        s.click(R.id.btnSave)
        waitUntil("re-login") { s.isFinishing }
        assertEquals("李巡逻", Prefs.operator(app))
        assertTrue(Prefs.token(app) != "old-token")
        assertNull(shadowOf(s).nextStartedActivity)
    }
}
