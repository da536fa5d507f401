/*
 * Looks up a vehicle plate on a server, shows either the matching owner record or a list of
 * similar candidates, and logs each contact action. A plate can come from typing (debounced), a
 * province chip tap, a scan result or a candidate tap, and every route ends in doQuery. doQuery
 * runs the network call on the single worker thread and hands the JSON back to the main thread for
 * render. For a match, showRecord copies the chosen record into the cur* fields that the call, SMS
 * and notice buttons read. postNotice and loadStats share the same worker, so server calls run one
 * at a time in submission order.
 */
package com.ixretix.patrol

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.ixretix.patrol.databinding.ActivityMainBinding
import com.ixretix.patrol.databinding.ItemCandidateBinding
import com.ixretix.patrol.databinding.ViewResultBinding
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.Executors
import org.json.JSONObject

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Every Api call in this screen queues on this one thread, so a notice posted after a query is
     * sent only after that query returns.
     */
    private val io = Executors.newSingleThreadExecutor()
    /**
     * Main-thread handler used both to deliver worker results to views and to schedule the
     * debounced autoQuery.
     */
    private val ui = Handler(Looper.getMainLooper())

    /**
     * Selected province prefix, combined with the typed remainder when querying; its chip is drawn
     * highlighted.
     */
    private var province = "川"
    /**
     * Last normalized plate sent to the server. doQuery skips a repeat of it while a result card
     * exists, so clearing it (query button, candidate tap) forces a fresh lookup.
     */
    private var lastPlate = ""
    /**
     * Each doQuery takes the next value, and its result is applied only if no newer query started
     * meanwhile. Example: with queries 3 and 4 in flight, the response to 3 arrives while seq is 4
     * and is dropped.
     */
    private var seq = 0

    // 当前结果（多条时可循环）
    private var records: List<JSONObject> = emptyList()
    /**
     * Position within records for the switch button; wraps modulo the record count.
     */
    private var index = 0
    /**
     * Binding of the result card currently shown; null until the first render.
     */
    private var resultView: ViewResultBinding? = null

    // 当前选中车
    private var curPlate = ""; private var curLevel = ""; private var curId = 0; private var curPhone = ""

    /**
     * Redirects to settings and finishes when Prefs are not ready, before any listener is wired or
     * any server call is queued.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (!Prefs.isReady(this)) {
            startActivity(Intent(this, SettingsActivity::class.java).putExtra("first", true))
            // finish() does not end this method, so the return keeps the rest of setup from
            // running.
            finish(); return
        }
        binding.tvOperator.text = Prefs.operator(this).ifBlank { "巡逻员" }

        binding.btnSettings.setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
        binding.cardScan.setOnClickListener { openScan() }
        // Clearing lastPlate lets the button repeat the same plate. autoQuery runs directly here,
        // so it still needs at least five characters.
        binding.btnQuery.setOnClickListener { hideKeyboard(); lastPlate = ""; autoQuery.run() }
        binding.btnRecords.setOnClickListener { startActivity(Intent(this, RecordsActivity::class.java)) }

        buildProvinceChips()
        setupInput()
        askPermissions()
        loadStats()
        Updater.check(this)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the operator name, which may have changed in settings.
        if (::binding.isInitialized) binding.tvOperator.text = Prefs.operator(this).ifBlank { "巡逻员" }
    }

    override fun onDestroy() {
        // A pending auto-query is dropped; calls already queued still finish before the worker stops.
        ui.removeCallbacks(autoQuery)
        io.shutdown()
        super.onDestroy()
    }

    // ---- 输入：大写+只留字母数字；输满（≥5位）自动查（带防抖） ----
    private val autoQuery = Runnable {
        val rest = binding.etPlate.text?.toString().orEmpty()
        if (rest.length >= 5) doQuery(PlateUtil.compose(province, rest))
    }

    private fun setupInput() {
        binding.etPlate.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val raw = s?.toString().orEmpty()
                val cleaned = raw.uppercase().filter { it.isLetterOrDigit() }
                // setText fires this watcher again with the cleaned text, which then passes this
                // check and schedules the query. Returning avoids scheduling twice. Example:
                // "a1b-" becomes "A1B", and the second pass does the debounce.
                if (cleaned != raw) {
                    binding.etPlate.setText(cleaned); binding.etPlate.setSelection(cleaned.length); return
                }
                // Each edit cancels the pending run, so the query fires only 800 ms after the last
                // keystroke.
                ui.removeCallbacks(autoQuery)
                if (cleaned.length >= 5) ui.postDelayed(autoQuery, 800)   // 够车牌位数自动查
            }
        })
    }

    /**
     * Splits a plate into the province (first character) and the rest. For example, normalized
     * "川A12345" gives province "川" and field "A12345". setText also passes through the text
     * watcher, so an autoQuery may be posted after a direct query.
     */
    private fun fillInput(plate: String) {
        val norm = PlateUtil.norm(plate)
        // Fewer than two characters cannot hold both a province and a remainder, so the input is
        // left untouched.
        if (norm.length < 2) return
        province = norm.substring(0, 1)
        binding.tvProvince.text = province
        binding.etPlate.setText(norm.substring(1))
        binding.etPlate.setSelection(binding.etPlate.text?.length ?: 0)
        buildProvinceChips()
    }

    /**
     * Rebuilds every chip on each call, so the highlight always matches province.
     */
    private fun buildProvinceChips() {
        binding.provinceRow.removeAllViews()
        for (c in PlateUtil.PROV) {
            val s = c.toString()
            val tv = TextView(this).apply {
                text = s; textSize = 14f; gravity = Gravity.CENTER
                setPadding(dp(11), dp(6), dp(11), dp(6))
                setTextColor(ContextCompat.getColor(this@MainActivity, if (s == province) R.color.white else R.color.text_dim))
                setBackgroundResource(if (s == province) R.drawable.bg_chip_selected else R.drawable.bg_chip)
                setOnClickListener {
                    province = s; binding.tvProvince.text = s; buildProvinceChips()
                    // A province change re-queries after a shorter 400 ms delay, and only when at
                    // least five characters are already typed.
                    ui.removeCallbacks(autoQuery)
                    if ((binding.etPlate.text?.length ?: 0) >= 5) ui.postDelayed(autoQuery, 400)
                }
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { marginEnd = dp(6) }
            }
            binding.provinceRow.addView(tv)
        }
    }

    // ---- 扫车牌 ----
    private val scanLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
        val plate = if (r.resultCode == RESULT_OK) r.data?.getStringExtra("plate").orEmpty() else ""
        // A cancelled or empty scan falls back to manual entry, with the keyboard shown.
        if (plate.isNotBlank()) { fillInput(plate); doQuery(plate) }
        else { binding.etPlate.requestFocus(); getSystemService(InputMethodManager::class.java)?.showSoftInput(binding.etPlate, InputMethodManager.SHOW_IMPLICIT) }
    }
    private fun openScan() = scanLauncher.launch(Intent(this, ScanActivity::class.java))

    // ---- 查询 ----
    private fun doQuery(full: String) {
        // Both the length check and the duplicate check use the normalized form.
        val p = PlateUtil.norm(full)
        if (p.length < 5) { toast("请输入完整车牌号"); return }
        if (p == lastPlate && resultView != null) return
        lastPlate = p
        // seq is changed and compared only on the main thread, so no locking is needed.
        val mySeq = ++seq
        // Hides the placeholder as soon as a query starts, before any result arrives.
        binding.placeholder.visibility = View.GONE
        io.execute {
            try {
                val r = Api.query(Prefs.baseUrl(this), Prefs.token(this), p, Prefs.operator(this))
                ui.post { if (mySeq == seq) render(r) }
            } catch (e: Throwable) { ui.post { if (mySeq == seq) handleError(e) } }
        }
    }

    /**
     * Replaces the whole result card on each call. A match loads all records and shows the first;
     * otherwise the card shows the server message and any candidates.
     */
    private fun render(r: JSONObject) {
        val rv = ViewResultBinding.inflate(layoutInflater, binding.resultBox, false)
        resultView = rv
        binding.resultBox.removeAllViews(); binding.resultBox.addView(rv.root)

        if (r.optBoolean("found")) {
            val arr = r.optJSONArray("records")
            // A missing "records" array yields an empty list.
            records = if (arr == null) emptyList() else (0 until arr.length()).map { arr.getJSONObject(it) }
            index = 0
            // Counter and switch button appear only for two or more records. For example, with 3
            // records the index cycles 0→1→2→0.
            if (records.size > 1) {
                rv.tvCount.visibility = View.VISIBLE
                rv.tvCount.text = "共 ${records.size} 条"
                rv.btnSwitch.visibility = View.VISIBLE
                rv.btnSwitch.setOnClickListener {
                    if (records.isNotEmpty()) { index = (index + 1) % records.size; showRecord(rv, records[index]) }
                }
            }
            rv.tvHint.text = "通知记录自动保存，便于交班核对"
            showRecord(rv, records[0])
        } else {
            // The action block is hidden below, so cur* values left from an earlier record cannot
            // be used from this card.
            records = emptyList()
            rv.tvPlate.text = r.optString("plate")
            rv.tvLevel.visibility = View.GONE
            rv.rowOwner.visibility = View.GONE; rv.rowHouse.visibility = View.GONE; rv.rowPhone.visibility = View.GONE
            rv.actionBlock.visibility = View.GONE
            rv.tvHint.text = r.optString("msg")

            val cands = r.optJSONArray("candidates")
            if (cands != null && cands.length() > 0) {
                rv.candidateBox.visibility = View.VISIBLE
                rv.candidateBox.addView(TextView(this).apply {
                    text = "可能是这几辆，点击选中"; textSize = 12f
                    setTextColor(ContextCompat.getColor(this@MainActivity, R.color.text_dim))
                    setPadding(0, dp(10), 0, 0)
                })
                for (i in 0 until cands.length()) {
                    val c = cands.getJSONObject(i)
                    val cb = ItemCandidateBinding.inflate(layoutInflater, rv.candidateBox, false)
                    cb.tvCandPlate.text = c.optString("plate")
                    cb.tvCandInfo.text = listOf(c.optString("owner_mask"), c.optString("house"), c.optString("level"))
                        .filter { it.isNotBlank() }.joinToString(" · ")
                    // score is read as a fraction and truncated. For example, 0.873 gives 87%, and
                    // a missing score gives 0%.
                    cb.tvCandScore.text = "相似 ${(c.optDouble("score", 0.0) * 100).toInt()}%"
                    cb.root.setOnClickListener {           // 候选可点：填入并重查
                        // lastPlate is cleared so the candidate is queried even if it equals the
                        // last plate.
                        val pl = c.optString("plate"); lastPlate = ""; fillInput(pl); doQuery(pl)
                    }
                    rv.candidateBox.addView(cb.root)
                }
            }
        }
    }

    /**
     * Copies the record into the cur* fields that callOwner, smsOwner and postNotice read when
     * tapped. Listeners are reattached on every switch but act on whatever cur* holds at tap time.
     */
    private fun showRecord(rv: ViewResultBinding, rec: JSONObject) {
        curPlate = rec.optString("plate"); curLevel = rec.optString("level")
        // "dial" is the number used for calls and SMS; "phone_mask" is only displayed.
        curId = rec.optInt("id"); curPhone = rec.optString("dial")
        val phoneMask = rec.optString("phone_mask")

        rv.tvPlate.text = curPlate
        rv.tvLevel.text = curLevel.ifBlank { "已登记" }; rv.tvLevel.visibility = View.VISIBLE
        rv.rowOwner.visibility = View.VISIBLE
        rv.tvOwner.text = rec.optString("owner_mask").ifBlank { "未登记" }
        rv.rowHouse.visibility = View.VISIBLE
        rv.tvHouse.text = rec.optString("house").ifBlank { "未登记" }
        val slot = rec.optString("slot")
        rv.tvSlot.text = if (slot.isNotBlank()) "车位 $slot" else ""; rv.tvSlot.visibility = if (slot.isNotBlank()) View.VISIBLE else View.GONE
        rv.rowPhone.visibility = View.VISIBLE
        rv.tvPhone.text = phoneMask.ifBlank { "未登记" }
        rv.actionBlock.visibility = View.VISIBLE
        // The call button is disabled when there is no dial number.
        rv.btnCall.isEnabled = curPhone.isNotBlank()
        rv.btnCall.text = if (curPhone.isNotBlank()) "电话通知车主" else "未登记电话"

        rv.btnCall.setOnClickListener { callOwner() }
        rv.btnSms.setOnClickListener { smsOwner() }
        rv.btnArrived.setOnClickListener { postNotice("arrived", "已到现场") }
        rv.btnMoved.setOnClickListener { postNotice("moved", "已挪车") }
        rv.btnNoAnswer.setOnClickListener { postNotice("no_answer", "未接通") }
    }

    /**
     * Calls directly when CALL_PHONE is granted, otherwise opens the dialer. If launching fails it
     * tries the dialer, then gives up silently. The notice is logged either way.
     */
    private fun callOwner() {
        if (curPhone.isBlank()) { toast("该车主没有登记电话"); return }
        val uri = Uri.parse("tel:$curPhone")
        val action = if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
            Intent.ACTION_CALL else Intent.ACTION_DIAL
        try { startActivity(Intent(action, uri)) } catch (_: Throwable) {
            try { startActivity(Intent(Intent.ACTION_DIAL, uri)) } catch (_: Throwable) {}
        }
        postNotice("call", "电话通知")
    }

    private fun smsOwner() {
        if (curPhone.isBlank()) { toast("该车主没有登记电话"); return }
        val msg = "您好，您的车（$curPlate）在小区${curLevel}停放，影响了通行，请尽快挪车，谢谢配合。——物业巡逻"
        val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$curPhone")).putExtra("sms_body", msg)
        // The SMS notice is logged only once a messaging app opens. With no app, a toast is shown
        // and nothing is recorded.
        try { startActivity(smsIntent) } catch (_: Throwable) { toast("没有找到可用的短信应用"); return }
        postNotice("sms", "短信通知")
    }

    /**
     * Captures plate and id on the main thread before queuing, so a later showRecord cannot change
     * what is sent. A blank plate logs nothing.
     */
    private fun postNotice(action: String, label: String) {
        val plate = curPlate; if (plate.isBlank()) return
        val id = curId
        io.execute {
            try {
                Api.notice(Prefs.baseUrl(this), Prefs.token(this), plate, id, action, Prefs.operator(this), "")
                // Stats refresh after each successful notice unless the activity is destroyed.
                ui.post { toast("已记录：$label"); if (!isDestroyed) loadStats() }
            } catch (e: Throwable) { ui.post { handleError(e, "记录失败") } }
        }
    }

    /**
     * Failures are ignored, so the counters keep their last text.
     */
    private fun loadStats() {
        io.execute {
            try {
                val s = Api.stats(Prefs.baseUrl(this), Prefs.token(this))
                ui.post { binding.tvToday.text = "今日通知 ${s.optInt("today_notice")} · 查询 ${s.optInt("today_query")}" }
            } catch (_: Throwable) { }
        }
    }

    // ---- 工具/权限 ----
    private fun friendly(t: Throwable): String = when (t) {
        is Api.ApiException -> t.userMsg
        is UnknownHostException -> "连不上服务器，检查网络或服务器地址"
        is ConnectException -> "服务器拒绝连接，确认服务已启动"
        is SocketTimeoutException -> "服务器响应超时"
        else -> t.message?.takeIf { it.isNotBlank() } ?: "网络异常"
    }
    private fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
    /**
     * When the message contains the login word, settings are opened after the toast.
     */
    private fun handleError(t: Throwable, prefix: String = "") {
        val msg = friendly(t); toast(if (prefix.isNotBlank()) "$prefix：$msg" else msg)
        if (msg.contains("登录")) startActivity(Intent(this, SettingsActivity::class.java))
    }
    /**
     * For example, 11 dp at density 2.75 gives 30.25, truncated to 30 px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
    private fun hideKeyboard() { getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(binding.etPlate.windowToken, 0); binding.etPlate.clearFocus() }

    /**
     * The result callback is empty. callOwner checks CALL_PHONE again at call time and picks the
     * dialer if it is not granted.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }
    private fun askPermissions() {
        val needed = mutableListOf<String>()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) needed.add(Manifest.permission.CAMERA)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) needed.add(Manifest.permission.CALL_PHONE)
        // Only missing permissions are requested; when none are missing, no dialog appears.
        if (needed.isNotEmpty()) permissionLauncher.launch(needed.toTypedArray())
    }
}
