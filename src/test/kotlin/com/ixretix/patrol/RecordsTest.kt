package com.ixretix.patrol

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecordsTest {
    private val backend = startBackend()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = backend.stop()

    private fun open(): RecordsActivity {
        val records = Robolectric.buildActivity(RecordsActivity::class.java).setup().get()
        waitUntil("records") { records.text(R.id.tvSummary).isNotEmpty() }
        return records
    }

    @Test
    fun listsThisOperatorsNoticesNewestFirstWithTagsAndTimes() {
        val other = backend.logIn("13800000002", "patrol456")
        Api.notice(backend.base, other, "川A54321", 4, "moved", "李巡逻", "")
        val token = backend.logIn("13800000001", "patrol123")
        Api.notice(backend.base, token, "川A12345", 1, "call", "王巡逻", "")
        Api.notice(backend.base, token, "川A12345", 1, "arrived", "王巡逻", "")

        val records = open()
        assertEquals("今日 2 条 · 共 2 条", records.text(R.id.tvSummary))
        assertEquals(View.GONE, records.view<View>(R.id.tvEmpty).visibility)
        val rv = records.view<RecyclerView>(R.id.rv)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val rows = (0 until rv.childCount).map { rv.getChildAt(it) }
        assertEquals(2, rows.size)
        val (arrived, call) = rows.map { it.findViewById<TextView>(R.id.tvAction)!! }
        assertEquals("已到现场", arrived.text.toString())
        assertEquals("电话通知", call.text.toString())
        assertEquals(ContextCompat.getColor(app, R.color.accent), arrived.currentTextColor)
        assertEquals(ContextCompat.getColor(app, R.color.primary), call.currentTextColor)
        assertEquals(R.drawable.bg_tag_orange, shadowOf(arrived.background).createdFromResId)
        assertEquals(R.drawable.bg_tag_green, shadowOf(call.background).createdFromResId)
        val time = rows[0].findViewById<TextView>(R.id.tvTime)!!.text.toString()
        assertTrue(time, Regex("\\d\\d-\\d\\d \\d\\d:\\d\\d").matches(time))
        assertEquals("张* · 3栋1单元502 · 王巡逻", rows[0].findViewById<TextView>(R.id.tvInfo)!!.text.toString())

        records.click(R.id.btnBack)
        assertTrue(records.isFinishing)
    }

    @Test
    fun withoutNoticesTheEmptyViewShows() {
        backend.logIn("13800000001", "patrol123")
        val records = open()
        assertEquals("今日 0 条 · 共 0 条", records.text(R.id.tvSummary))
        assertEquals(View.VISIBLE, records.view<View>(R.id.tvEmpty).visibility)
    }
}
