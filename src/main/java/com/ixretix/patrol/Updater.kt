/*
 * Checks a server for a newer build of this app and, if the user agrees, downloads the package and
 * hands it to the system installer. check queries the version on a background thread, then posts
 * to the main thread to show a dialog. Its confirm button starts download, which fetches on that
 * same thread, verifies the archive's package name, and posts install back to the main thread.
 * Each stage catches all throwables and reports by toast, but a non-manual check stays quiet
 * unless a newer version exists.
 */
package com.ixretix.patrol

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

// App 内自升级：从服务器取版本信息并与本机版本号比，有新包就弹对话框、
// 下载 /apk/<文件名> 到缓存目录、交给系统安装器。网络请求在后台线程，异常一律捕获。
object Updater {

    /**
     * A single worker runs checks and downloads one at a time, and as a daemon it does not keep
     * the process alive.
     */
    private val io: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "ixretix-update").apply { isDaemon = true }
    }
    /**
     * Dialogs, toasts and activity launches are posted here so that they run on the main thread.
     */
    private val ui = Handler(Looper.getMainLooper())

    /** 检查更新：manual 为 false 时只有发现新版本才弹窗，其余情况静默。 */
    fun check(ctx: Context, manual: Boolean = false) {
        val base = Prefs.baseUrl(ctx)
        // Without a configured server nothing happens, not even a toast for a manual check.
        if (base.isBlank()) return
        // The application context is used for toasts from the worker, while the dialog still gets
        // the caller's context.
        val app = ctx.applicationContext
        io.execute {
            try {
                val v = Api.version(base).optJSONObject("apk") ?: run {
                    if (manual) ui.post { toast(app, "版本信息为空") }; return@execute
                }
                val code = v.optInt("code", 0)
                val ver = v.optString("version", "")
                val name = v.optString("name", "")
                if (name.isBlank()) { if (manual) ui.post { toast(app, "服务器上还没有安装包") }; return@execute }
                // Only a strictly greater code counts as new: a server code of 12 against a local
                // 12 reports that the app is up to date.
                if (code <= BuildConfig.VERSION_CODE) {
                    if (manual) ui.post { toast(app, "已是最新版本 v${BuildConfig.VERSION_NAME}") }
                    return@execute
                }
                ui.post { ask(ctx, base, ver, code, name, v.optString("notes")) }
            } catch (e: Throwable) {
                if (manual) ui.post { toast(app, "检查更新失败：${e.message}") }
            }
        }
    }

    private fun ask(ctx: Context, base: String, ver: String, code: Int, name: String, notes: String) {
        try {
            val msg = if (notes.isBlank()) "下载安装包并覆盖升级，已保存的设置和数据都会保留。" else notes
            AlertDialog.Builder(ctx)
                .setTitle("发现新版本 v$ver")
                .setMessage(msg)
                .setPositiveButton("立即升级") { _, _ -> download(ctx, base, name, code) }
                .setNegativeButton("以后再说", null)
                .show()
        } catch (_: Throwable) {}
    }

    private fun download(ctx: Context, base: String, name: String, code: Int) {
        toast(ctx, "正在下载新版本…")
        val app = ctx.applicationContext
        io.execute {
            try {
                val conn = (URL(base.trimEnd('/') + "/apk/" + Uri.encode(name))
                    .openConnection() as HttpURLConnection).apply {
                    connectTimeout = 15000; readTimeout = 90000
                }
                if (conn.responseCode != 200) {
                    val status = conn.responseCode; conn.disconnect()
                    ui.post { toast(app, "下载失败：服务器返回 $status") }; return@execute
                }
                // Each version code gets its own cache file, and any earlier file with that name
                // is removed before writing.
                val out = File(app.cacheDir, "ixretix_update_$code.apk")
                if (out.exists()) out.delete()
                conn.inputStream.use { input -> out.outputStream().use { o -> input.copyTo(o, 8192) } }
                // 只接受本应用自己的包：包名一致时，系统安装器会再核对签名与已安装版本相同
                val info = app.packageManager.getPackageArchiveInfo(out.path, 0)
                // An archive that cannot be parsed gives null here, which also fails the
                // comparison and is deleted.
                if (info?.packageName != app.packageName) {
                    out.delete()
                    ui.post { toast(app, "下载失败：安装包与本应用不符") }; return@execute
                }
                ui.post { install(ctx, out) }
            } catch (e: Throwable) {
                ui.post { toast(app, "下载失败：${e.message}") }
            }
        }
    }

    private fun install(ctx: Context, apk: File) {
        try {
            // From API 26 the app needs the install-unknown-apps grant; without it the user is
            // sent to settings and must tap upgrade again.
            if (Build.VERSION.SDK_INT >= 26 && !ctx.packageManager.canRequestPackageInstalls()) {
                toast(ctx, "请允许安装未知来源应用后重试")
                val i = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:${ctx.packageName}")).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                ctx.startActivity(i)
                return
            }
            // The authority must match a FileProvider declared with this suffix whose paths cover
            // the cache directory.
            val uri = FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", apk)
            ctx.startActivity(Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // The read grant lets the installer open the content URI, and NEW_TASK is needed
                // when ctx is not an activity.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        } catch (e: Throwable) {
            toast(ctx, "安装失败：${e.message}")
        }
    }

    private fun toast(ctx: Context, msg: String) {
        try { Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show() } catch (_: Throwable) {}
    }
}
