/*
 * Login and settings screen that checks input on the main thread, then runs the ping, login and
 * stats calls on one background thread. Results are posted back to the main thread, where the
 * buttons are re-enabled and the outcome is shown. Prefs holds the saved address, phone and token.
 * The firstRun flag decides the labels, the back button and where a successful save leads.
 */
package com.ixretix.patrol

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ixretix.patrol.databinding.ActivitySettingsBinding
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.Executors

// 设置 / 登录页：填地址+手机号+密码 →（通信安检：先 ping）→ 登录换 token → 存起来。
// 通信状态用文字提示直接显示在页面中。
class SettingsActivity : AppCompatActivity() {

    private lateinit var viewBinding: ActivitySettingsBinding
    private val io = Executors.newSingleThreadExecutor()
    private val ui = Handler(Looper.getMainLooper())
    /**
     * True when the intent asks for it or Prefs is not ready. It also decides whether saving opens
     * MainActivity.
     */
    private var firstRun = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        firstRun = intent.getBooleanExtra("first", false) || !Prefs.isReady(this)

        // 首次登录：隐藏返回；已成功登录过：展示返回
        viewBinding.tvTitle.text = if (firstRun) "登录" else "设置"
        viewBinding.btnBack.visibility = if (firstRun) View.GONE else View.VISIBLE
        viewBinding.btnBack.setOnClickListener { finish() }

        // A blank stored address falls back to DEFAULT_BASE, so a fresh install starts with a
        // filled-in field.
        viewBinding.etBase.setText(Prefs.baseUrl(this).ifBlank { DEFAULT_BASE })
        viewBinding.etPhone.setText(Prefs.phone(this))
        viewBinding.tvVersion.text = "v${BuildConfig.VERSION_NAME} · ${BuildConfig.VERSION_CODE}"
        viewBinding.btnSave.text = if (firstRun) "登录并进入" else "保存登录"

        viewBinding.btnSave.setOnClickListener { connect(saveAndEnter = true) }
        viewBinding.btnTest.setOnClickListener { connect(saveAndEnter = false) }
        viewBinding.btnUpdate.setOnClickListener {
            // Reads the saved address, not the text field, so an address that was typed but not
            // saved does not enable the update check.
            if (Prefs.baseUrl(this).isNotBlank()) Updater.check(this, true)
            else status("请先填写服务器地址")
        }
    }

    override fun onDestroy() {
        // Stops new tasks from being accepted, but a login already queued still runs.
        io.shutdown()
        super.onDestroy()
    }

    private fun connect(saveAndEnter: Boolean) {
        val base = Api.normalizeBase(viewBinding.etBase.text?.toString() ?: "")
        val phone = (viewBinding.etPhone.text?.toString() ?: "").trim()
        val pwd = (viewBinding.etPwd.text?.toString() ?: "").trim()
        if (base.isBlank()) { status("请填写服务器地址，例如 https://server.example"); return }
        // A phone number such as "12345", at 5 characters, is rejected before any network call.
        if (phone.length < 6) { status("请填写管理端分配给你的手机号"); return }
        if (pwd.isBlank()) { status("请填写登录密码"); return }

        // Both buttons stay disabled until the posted result arrives, which blocks a second login
        // from starting while one is running.
        viewBinding.btnSave.isEnabled = false
        viewBinding.btnTest.isEnabled = false
        status("正在登录 $base …")

        io.execute {
            // The steps run in order, and an exception in any of them becomes the failure. A stats
            // error after a successful login still fails the whole attempt, and nothing is saved.
            val result = runCatching {
                val ping = Api.ping(base)            // 第一步：通信安检
                val login = Api.login(base, phone, pwd) // 第二步：登录换 token
                val token = login.optString("token")
                // The account name shown falls back to the phone number when the server sends no
                // name.
                val display = login.optString("name").ifBlank { phone }
                val stats = Api.stats(base, token)
                Triple(ping, Pair(token, display), stats)
            }
            ui.post {
                viewBinding.btnSave.isEnabled = true
                viewBinding.btnTest.isEnabled = true
                result.onSuccess { (ping, account, stats) ->
                    val (token, display) = account
                    val summary = "登录成功：$display · ${ping.optString("name")} · 车辆 ${ping.optInt("vehicles")} 辆 · 今日通知 ${stats.optInt("today_notice")} 条"
                    status(summary)
                    // The test button only shows the summary and leaves the stored settings
                    // unchanged.
                    if (saveAndEnter) {
                        // 登录成功：保存登录信息，首次登录则进入主页
                        Prefs.save(this, base, token, display, phone)
                        // When this is not the first run, finishing simply returns to the screen
                        // that opened settings.
                        if (firstRun) startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    }
                }.onFailure {
                    status("登录失败：${friendly(it)}", error = true)
                }
            }
        }
    }

    // 在提示区显示结果
    private fun status(text: String, error: Boolean = false) {
        viewBinding.tvStatus.text = text
        viewBinding.tvStatus.setTextColor(getColor(if (error) R.color.danger else R.color.primary))
    }

    /**
     * The API's own user message comes first. Known network errors get fixed hints. Any other
     * error shows its message, or a generic text if that message is blank.
     */
    private fun friendly(t: Throwable) = when (t) {
        is Api.ApiException -> t.userMsg
        is UnknownHostException -> "地址解析失败，检查服务器地址"
        is ConnectException -> "连不上服务器，确认服务已启动、端口已开放"
        is SocketTimeoutException -> "服务器响应超时"
        else -> t.message?.takeIf { it.isNotBlank() } ?: "网络异常"
    }

    companion object {
        // 应用安装后默认的服务器地址
        const val DEFAULT_BASE = "https://server.example"
    }
}
