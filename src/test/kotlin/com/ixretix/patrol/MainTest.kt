package com.ixretix.patrol

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainTest {
    private val backend = startBackend()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var token: String
    private lateinit var main: MainActivity

    @Before
    fun logIn() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)
        token = backend.logIn("13800000001", "patrol123")
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun stop() = backend.stop()

    private fun todayQueries() = Api.stats(backend.base, token).getInt("today_query")

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Types the rest of a plate, lets the 800 ms pause pass and waits for the shown plate. */
    private fun type(rest: String, shows: String) {
        main.view<EditText>(R.id.etPlate).setText(rest)
        idle(800)
        waitUntil("result $shows") { main.findViewById<TextView>(R.id.tvPlate)?.text?.toString() == shows }
    }

    private fun selectProvince(p: String) {
        val chips = main.view<LinearLayout>(R.id.provinceRow)
        (0 until chips.childCount).map { chips.getChildAt(it) as TextView }.first { it.text == p }.performClick()
    }

    private fun startedActivities(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    @Test
    fun headerShowsTheOperatorAndTodaysCounters() {
        waitUntil("stats") { main.text(R.id.tvToday).isNotEmpty() }
        assertEquals("王巡逻", main.text(R.id.tvOperator))
        assertEquals("今日通知 0 · 查询 0", main.text(R.id.tvToday))
    }

    @Test
    fun typedPlateIsCleanedAndQueriedAfterThePauseAndItsRecordsCycle() {
        main.view<EditText>(R.id.etPlate).setText("a1-2345")
        assertEquals("A12345", main.text(R.id.etPlate))
        idle(799)
        assertEquals(0, main.view<LinearLayout>(R.id.resultBox).childCount)
        type("A12345", "川A12345")

        assertEquals("业主", main.text(R.id.tvLevel))
        assertEquals("张*", main.text(R.id.tvOwner))
        assertEquals("3栋1单元502", main.text(R.id.tvHouse))
        assertEquals("车位 B-021", main.text(R.id.tvSlot))
        assertEquals("139****5678", main.text(R.id.tvPhone))
        assertEquals("共 2 条", main.text(R.id.tvCount))
        main.click(R.id.btnSwitch)
        assertEquals("家属", main.text(R.id.tvLevel))
        assertEquals("137****4321", main.text(R.id.tvPhone))
        main.click(R.id.btnSwitch)
        assertEquals("业主", main.text(R.id.tvLevel))

        assertEquals(1, todayQueries())
        main.click(R.id.btnQuery)
        waitUntil("re-query") { todayQueries() == 2 }
    }

    @Test
    fun provinceChipAndUnknownPlateWithCandidates() {
        selectProvince("京")
        assertEquals("京", main.text(R.id.tvProvince))
        type("A12346", "京A12346")
        assertEquals("未找到 京A12346 的登记信息", main.text(R.id.tvHint))
        assertEquals(View.GONE, main.view<View>(R.id.actionBlock).visibility)
        assertEquals("川A12345", main.text(R.id.tvCandPlate))
        assertEquals("相似 71%", main.text(R.id.tvCandScore))

        (main.view<View>(R.id.tvCandPlate).parent as View).performClick()
        waitUntil("candidate") { main.text(R.id.tvPlate) == "川A12345" }
        assertEquals("川", main.text(R.id.tvProvince))
        assertEquals("A12345", main.text(R.id.etPlate))
        assertEquals("共 2 条", main.text(R.id.tvCount))
    }

    @Test
    fun aRestUnderFiveCharactersQueriesNothing() {
        main.view<EditText>(R.id.etPlate).setText("A123")
        idle(800)
        main.click(R.id.btnQuery)
        idle(800)
        assertEquals(0, main.view<LinearLayout>(R.id.resultBox).childCount)
        assertEquals(0, todayQueries())
    }

    @Test
    fun noticesReachTheServerAndRaiseTheCounters() {
        type("A12345", "川A12345")
        startedActivities()
        main.click(R.id.btnCall)
        waitUntil("call notice") { ShadowToast.getTextOfLatestToast() == "已记录：电话通知" }
        main.click(R.id.btnSms)
        waitUntil("sms notice") { ShadowToast.getTextOfLatestToast() == "已记录：短信通知" }
        val (sms, call) = startedActivities()   // newest first
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:13912345678", call.dataString)
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:13912345678", sms.dataString)
        assertTrue(sms.getStringExtra("sms_body")!!.contains("川A12345"))

        main.click(R.id.btnSwitch)
        for ((id, label) in listOf(R.id.btnArrived to "已到现场", R.id.btnMoved to "已挪车", R.id.btnNoAnswer to "未接通")) {
            main.click(id)
            waitUntil(label) { ShadowToast.getTextOfLatestToast() == "已记录：$label" }
        }
        waitUntil("counters") { main.text(R.id.tvToday) == "今日通知 5 · 查询 1" }
        val items = Api.notices(backend.base, token, "王巡逻", 10).getJSONArray("items")
        assertEquals(listOf("no_answer" to 2, "moved" to 2, "arrived" to 2, "sms" to 1, "call" to 1),
            (0 until items.length()).map { items.getJSONObject(it).let { n -> n.getString("action") to n.getInt("record_id") } })
    }

    @Test
    fun aRecordWithoutPhoneCallsNothingAndAnExpiredLoginOpensSettings() {
        selectProvince("粤")
        type("B88888", "粤B88888")
        assertEquals("未登记电话", main.text(R.id.btnCall))
        assertFalse(main.view<View>(R.id.btnCall).isEnabled)
        startedActivities()
        main.click(R.id.btnSms)
        assertEquals("该车主没有登记电话", ShadowToast.getTextOfLatestToast())
        assertTrue(startedActivities().isEmpty())

        Prefs.updateToken(app, "expired")
        main.click(R.id.btnArrived)
        waitUntil("403") { ShadowToast.getTextOfLatestToast().startsWith("记录失败") }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("登录"))
        assertEquals(SettingsActivity::class.java.name, startedActivities().single().component?.className)
    }
}
