/*
 * Keeps the server address, token, operator name and phone in one private SharedPreferences file,
 * and every getter returns an empty string when a key is missing. save writes all four values in
 * one edit, updateToken replaces only the token, and clear removes everything.
 */
package com.ixretix.patrol

import android.content.Context
import android.content.SharedPreferences

object Prefs {
    private const val NAME = "ixretix_prefs"
    /**
     * Goes through the application context, so any Context passed in resolves to the same
     * preferences file.
     */
    private fun p(c: Context): SharedPreferences = c.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    private const val K_BASE = "base_url"
    private const val K_TOKEN = "token"
    private const val K_NAME = "operator"
    private const val K_PHONE = "phone"

    fun baseUrl(c: Context): String = p(c).getString(K_BASE, "") ?: ""
    fun token(c: Context): String = p(c).getString(K_TOKEN, "") ?: ""
    fun operator(c: Context): String = p(c).getString(K_NAME, "") ?: ""
    fun phone(c: Context): String = p(c).getString(K_PHONE, "") ?: ""

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after save already sees the new values.
     */
    fun save(c: Context, base: String, token: String, name: String, phone: String) {
        p(c).edit()
            .putString(K_BASE, base)
            .putString(K_TOKEN, token)
            .putString(K_NAME, name)
            .putString(K_PHONE, phone)
            .apply()
    }

    fun updateToken(c: Context, token: String) {
        p(c).edit().putString(K_TOKEN, token).apply()
    }

    /** 是否已完成绑定（有服务器地址 + 令牌） */
    fun isReady(c: Context): Boolean =
        baseUrl(c).isNotBlank() && token(c).isNotBlank()

    fun clear(c: Context) {
        p(c).edit().clear().apply()
    }
}
