package com.ixretix.patrol

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class ApiTest {
    @Test
    fun normalizeBaseAddsTheSchemeAndDropsTheTrailingSlash() {
        assertEquals("http://patrol.local:8080", Api.normalizeBase(" patrol.local:8080/ "))
        assertEquals("https://server.example", Api.normalizeBase("https://server.example/"))
        assertEquals("", Api.normalizeBase("   "))
    }

    @Test
    fun aForbiddenAnswerWithoutMessageAsksToLogInAgain() {
        var path = ""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            path = ex.requestURI.path
            val body = "{}".toByteArray()
            ex.sendResponseHeaders(403, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            Api.stats("http://127.0.0.1:${server.address.port}/", "stale")
            fail("403 must throw")
        } catch (e: Api.ApiException) {
            assertTrue(e.userMsg, e.userMsg.contains("登录"))
            assertEquals("/api/stats", path)
        } finally {
            server.stop(0)
        }
    }
}
