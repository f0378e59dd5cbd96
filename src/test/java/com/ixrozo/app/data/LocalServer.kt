package com.ixrozo.app.data

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A tiny HTTP server on 127.0.0.1 for one test. While it runs, the app's server setting
 * (`svitlo.server.url`) points at it. Paths without an answer get 404.
 */
class LocalServer : Closeable {
    class Call(val method: String, val path: String, val query: Map<String, String>, val body: String)

    val calls = CopyOnWriteArrayList<Call>()
    private val answers = ConcurrentHashMap<String, (Call) -> Pair<Int, String>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val previousUrl = System.getProperty("svitlo.server.url")

    init {
        server.createContext("/") { ex ->
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val (k, v) = (it.split('=', limit = 2) + "").take(2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
            val call = Call(ex.requestMethod, ex.requestURI.path, query, ex.requestBody.readBytes().decodeToString())
            // Push listeners of earlier tests' applications live on and poll whichever server is up:
            // a push path counts as this test's call only when the test answers it.
            if (answers.containsKey(call.path) || !call.path.startsWith("/api/push/")) calls += call
            val (status, body) = answers[call.path]?.invoke(call) ?: (404 to "")
            val bytes = body.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(status, if (status == 304 || bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty() && status != 304) ex.responseBody.write(bytes)
            ex.close()
        }
        server.start()
        System.setProperty("svitlo.server.url", "http://127.0.0.1:${server.address.port}")
    }

    /** Answers [path] with the status and body [answer] gives for each call. */
    fun on(path: String, answer: (Call) -> Pair<Int, String>) {
        answers[path] = answer
    }

    override fun close() {
        if (previousUrl != null) System.setProperty("svitlo.server.url", previousUrl) else System.clearProperty("svitlo.server.url")
        server.stop(0)
    }
}
