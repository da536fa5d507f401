package com.ixretix.patrol

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.StubBackend
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The stand-in backend with the shipped data, on a free local port. */
fun startBackend(data: File = File("stubs/backend/data.json")): StubBackend = StubBackend(data).start()

val StubBackend.base: String get() = "http://127.0.0.1:$port"

/** Logs in through the backend and saves the account in Prefs, as the settings screen does; gives the token. */
fun StubBackend.logIn(phone: String, password: String): String {
    val login = Api.login(base, phone, password)
    Prefs.save(RuntimeEnvironment.getApplication(), base, login.getString("token"), login.getString("name"), phone)
    return login.getString("token")
}

/** Runs the main looper until the app's background work has posted what makes [done] true. */
fun waitUntil(what: String, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
        Thread.sleep(10)
    }
}

fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

fun Activity.text(id: Int): String = view<TextView>(id).text.toString()

fun Activity.click(id: Int) = view<View>(id).performClick()
