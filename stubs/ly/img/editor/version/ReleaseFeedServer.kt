// Stand-in for the editor's release feed (the server that lists the editor's builds and serves their files,
// read by the debug menu's version details), which can't be had here. A small in-memory server on the JDK's
// HTTP server: GET /releases lists what was published, newest first, as JSON; GET /releases/{key}/file serves
// a release's file with its length, in chunks, so that a client sees the download's progress.
// In-process: ReleaseFeedServer.start(port); the editor reaches it through VersionUpdateViewModel.feedUrl.
package ly.img.editor.version

import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

class ReleaseFeedServer private constructor(private val http: HttpServer) {
    val url: String = "http://127.0.0.1:${http.address.port}"

    private class Published(val key: String, val version: String, val branch: String, val commit: String, val file: ByteArray)

    private val releases = CopyOnWriteArrayList<Published>()

    @Volatile
    private var hold: Pair<Int, CountDownLatch>? = null

    init {
        http.createContext("/releases") { ex ->
            try {
                val parts = ex.requestURI.path.trim('/').split('/')
                when {
                    ex.requestMethod != "GET" -> ex.sendResponseHeaders(405, -1)
                    parts.size == 1 -> {
                        val list = JsonArray(releases.reversed().map { it.toJson() })
                        val body = Json.encodeToString(JsonArray.serializer(), list).toByteArray()
                        ex.responseHeaders.add("Content-Type", "application/json")
                        ex.sendResponseHeaders(200, body.size.toLong())
                        ex.responseBody.write(body)
                    }
                    parts.size == 3 && parts[2] == "file" -> {
                        val release = releases.firstOrNull { it.key == parts[1] }
                        if (release == null) {
                            ex.sendResponseHeaders(404, -1)
                        } else {
                            ex.responseHeaders.add("Content-Type", "application/vnd.android.package-archive")
                            ex.sendResponseHeaders(200, release.file.size.toLong())
                            serve(release.file, ex.responseBody)
                        }
                    }
                    else -> ex.sendResponseHeaders(404, -1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                ex.close()
            }
        }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "release-feed").apply { isDaemon = true } }
        http.start()
    }

    private fun Published.toJson() = JsonObject(
        mapOf(
            "key" to JsonPrimitive(key),
            "version" to JsonPrimitive(version),
            "branch" to JsonPrimitive(branch),
            "commit" to JsonPrimitive(commit),
            "url" to JsonPrimitive("$url/releases/$key/file"),
        ),
    )

    private fun serve(file: ByteArray, out: java.io.OutputStream) {
        var sent = 0
        while (sent < file.size) {
            hold?.let { (at, gate) ->
                if (sent >= at) {
                    out.flush()
                    gate.await()
                }
            }
            val count = minOf(CHUNK, file.size - sent)
            out.write(file, sent, count)
            out.flush()
            sent += count
        }
    }

    /** Publishes a build with its file; it is listed first from now on. Returns its key. */
    fun publish(version: String, branch: String, commit: String, file: ByteArray): String {
        val key = "${releases.size + 1}-$commit"
        releases += Published(key, version, branch, commit, file)
        return key
    }

    /** Test hook: downloads stop after [bytes] bytes (at a chunk's end) until [resume] is called. */
    fun holdDownloadsAt(bytes: Int) {
        hold = bytes to CountDownLatch(1)
    }

    fun resume() {
        hold?.second?.countDown()
        hold = null
    }

    fun stop() {
        resume()
        http.stop(0)
    }

    companion object {
        private const val CHUNK = 4 * 1024

        fun start(port: Int = 0): ReleaseFeedServer =
            ReleaseFeedServer(HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0))
    }
}
