/*
 * Shows the notice records fetched from the server using the address, token and operator stored in
 * Prefs. onCreate sets up the list and calls load once. load runs Api.notices on a background
 * thread and turns the "items" array into JSONObjects. It then posts back to the main thread to
 * refill the adapter, show or hide the empty view, and write a summary of today's count and the
 * total. Any failure ends in a short toast instead.
 */
package com.ixretix.patrol

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixretix.patrol.databinding.ActivityRecordsBinding
import com.ixretix.patrol.databinding.ItemRecordBinding
import org.json.JSONObject
import java.util.Calendar
import java.util.concurrent.Executors

class RecordsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRecordsBinding
    /**
     * A single worker thread runs the network call; views are only touched through ui.post on the
     * main looper.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val ui = Handler(Looper.getMainLooper())
    private val adapter = RecordAdapter(mutableListOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecordsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.rv.layoutManager = LinearLayoutManager(this)
        binding.rv.adapter = adapter
        load()
    }

    override fun onDestroy() {
        io.shutdown()
        super.onDestroy()
    }

    private fun load() {
        io.execute {
            try {
                // Credentials are read from Prefs on the worker thread each time load runs, so
                // they reflect the latest saved values.
                val resp = Api.notices(
                    Prefs.baseUrl(this), Prefs.token(this), Prefs.operator(this), 60
                )
                val arr = resp.optJSONArray("items")
                // A missing "items" array gives an empty list, which shows the empty view and a
                // summary of 0 and 0.
                val items = if (arr == null) emptyList() else
                    (0 until arr.length()).map { arr.getJSONObject(it) }
                ui.post {
                    adapter.replace(items)
                    binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                    // A record counts as today's when its "created" string starts with the local
                    // date as yyyy-MM-dd, so records with any other date format are never counted.
                    val today = items.count { it.optString("created").startsWith(todayPrefix()) }
                    binding.tvSummary.text = "今日 $today 条 · 共 ${items.size} 条"
                }
            } catch (e: Throwable) {
                ui.post { Toast.makeText(this, "加载失败：${e.message}", Toast.LENGTH_SHORT).show() }
            }
        }
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; the %02d padding turns month index 0 into "01"
     * so the prefix lines up with zero-padded timestamps.
     */
    private fun todayPrefix(): String {
        val c = Calendar.getInstance()
        return "%04d-%02d-%02d".format(
            c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)
        )
    }

    /**
     * Owns the list it is given; replace swaps the contents wholesale rather than appending.
     */
    private class RecordAdapter(private val data: MutableList<JSONObject>) :
        RecyclerView.Adapter<RecordAdapter.Holder>() {

        /**
         * notifyDataSetChanged redraws every row because no per-item diff is computed.
         */
        fun replace(items: List<JSONObject>) {
            data.clear(); data.addAll(items); notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val b = ItemRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return Holder(b)
        }

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val o = data[position]
            val ctx = holder.b.root.context
            holder.b.tvPlate.text = o.optString("plate")
            // The tag text prefers "result" and falls back to "action" when "result" is blank.
            holder.b.tvAction.text = o.optString("result").ifBlank { o.optString("action") }
            val time = o.optString("created").let {
                // 长度足够时只显示第 5 到 16 个字符
                if (it.length >= 16) it.substring(5, 16) else it
            }
            holder.b.tvTime.text = time
            val info = listOf(o.optString("owner_mask"), o.optString("house"), o.optString("operator"))
                .filter { it.isNotBlank() }.joinToString(" · ")
            holder.b.tvInfo.text = info

            // Only action "call" gets the green tag and primary color; every other action,
            // including a blank one, gets orange and accent. Both branches set the style, so a
            // recycled row never keeps the previous record's colors.
            val isCall = o.optString("action") == "call"
            holder.b.tvAction.setBackgroundResource(
                if (isCall) R.drawable.bg_tag_green else R.drawable.bg_tag_orange
            )
            holder.b.tvAction.setTextColor(
                ContextCompat.getColor(ctx, if (isCall) R.color.primary else R.color.accent)
            )
        }

        class Holder(val b: ItemRecordBinding) : RecyclerView.ViewHolder(b.root)
    }
}
