/*
 * Wraps the backend's JSON HTTP endpoints: each public call builds a path and an optional JSON
 * body, hands them to request, and parses the returned text as a JSONObject. request opens a fresh
 * HttpURLConnection per call, adds the token header when one is given, and turns any non-2xx
 * status into an ApiException with a message fit for the user. The base passed in is expected to
 * come from normalizeBase.
 */
package com.ixretix.patrol

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import org.json.JSONObject

/** 后端 HTTP 薄封装，基于 HttpURLConnection 的原生实现。 */
object Api {

    /**
     * userMsg doubles as the exception message, so callers can show it as is.
     */
    class ApiException(val userMsg: String) : Exception(userMsg)

    fun normalizeBase(raw: String): String {
        var b = raw.trim()
        if (b.isEmpty()) return ""
        if (!b.startsWith("http://") && !b.startsWith("https://")) b = "http://$b"
        return b.trimEnd('/')
    }

    private fun request(base: String, path: String, method: String, token: String?, payload: JSONObject?): String {
        if (base.isBlank()) throw ApiException("还没有设置服务器地址")
        val url = URL(base.trimEnd('/') + path)
        val conn = (url.openConnection() as HttpURLConnection).apply {
            connectTimeout = 8000
            readTimeout = 20000
            requestMethod = method
            setRequestProperty("Accept", "application/json")
            // Sent only when non-blank, so ping, login and version go out without it.
            if (!token.isNullOrBlank()) setRequestProperty("X-App-Token", token)
            if (payload != null) setRequestProperty("Content-Type", "application/json; charset=utf-8")
        }
        try {
            if (payload != null) {
                // Must be set before outputStream is opened; the body is fully written before
                // responseCode is read.
                conn.doOutput = true
                OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { it.write(payload.toString()) }
            }
            val code = conn.responseCode
            // Error bodies come from errorStream, falling back to inputStream when that is null.
            val stream = if (code in 200..299) conn.inputStream else (conn.errorStream ?: conn.inputStream)
            val text = BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).use { it.readText() }
            // 403 means the session expired: use the server's "msg" if present, else a default
            // re-login message.
            if (code == 403) {
                val msg = try { JSONObject(text).optString("msg") } catch (e: Throwable) { null }
                throw ApiException(if (msg.isNullOrBlank()) "登录已过期，请重新登录" else msg)
            }
            // Other failures carry "msg", or just the status such as "500" when it is missing or
            // the body is not JSON.
            if (code !in 200..299) {
                val msg = try { JSONObject(text).optString("msg") } catch (e: Throwable) { null }
                throw ApiException(if (msg.isNullOrBlank()) code.toString() else msg)
            }
            return text
        } finally {
            conn.disconnect()
        }
    }

    fun ping(base: String): JSONObject =
        JSONObject(request(base, "/api/ping", "GET", null, null))

    fun login(base: String, phone: String, password: String): JSONObject {
        val payload = JSONObject().put("phone", phone).put("password", password)
        return JSONObject(request(base, "/api/login", "POST", null, payload))
    }

    fun stats(base: String, token: String): JSONObject =
        JSONObject(request(base, "/api/stats", "GET", token, null))

    fun query(base: String, token: String, plate: String, operator: String): JSONObject {
        val payload = JSONObject().put("plate", plate).put("operator", operator)
        return JSONObject(request(base, "/api/query", "POST", token, payload))
    }

    fun notice(base: String, token: String, plate: String, recordId: Int, action: String, operator: String, note: String): JSONObject {
        val payload = JSONObject()
            .put("plate", plate).put("record_id", recordId)
            .put("action", action).put("operator", operator).put("note", note)
        return JSONObject(request(base, "/api/notice", "POST", token, payload))
    }

    fun notices(base: String, token: String, operator: String, limit: Int): JSONObject {
        // Only operator needs escaping; limit is an Int.
        val enc = URLEncoder.encode(operator, "UTF-8")
        return JSONObject(request(base, "/api/notices?limit=$limit&operator=$enc", "GET", token, null))
    }

    fun version(base: String): JSONObject =
        JSONObject(request(base, "/api/app/version", "GET", null, null))
}
