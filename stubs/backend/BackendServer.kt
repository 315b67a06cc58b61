// Stand-in for the app's backend (the API hosts the app names, the S3 bucket its uploads go to and the
// URLs its files are served from), which can't be had here. A small in-memory server on the JDK's HTTPS
// server (with the certificate for 127.0.0.1 and localhost in backend.p12 beside this file) that answers
// every endpoint the app calls (network/ApiService.kt, KeyboardApiService, /api/me/beams,
// /api/stickers/{set}) with real state; Backend.kt holds the state and the endpoints.
// In-process: BackendServer.start(port); on its own: main() (see the README's "Starts").
package backend

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.KeyStore
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class BackendServer private constructor(private val http: HttpsServer, private val pool: ExecutorService) {
    val baseUrl: String = "https://127.0.0.1:${http.address.port}"
    private val backend = Backend(baseUrl)

    init {
        http.createContext("/") { ex ->
            try {
                val uri = ex.requestURI
                val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
                val path = uri.path.trimEnd('/').ifEmpty { "/" }
                val res = backend.dispatch(Req(ex.requestMethod, path, parseQuery(uri.rawQuery), headers, ex.requestBody.readBytes()))
                res.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
                ex.responseHeaders.add("Content-Type", res.type)
                if (res.body.isEmpty()) ex.sendResponseHeaders(res.status, -1)
                else {
                    ex.sendResponseHeaders(res.status, res.body.size.toLong())
                    ex.responseBody.write(res.body)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ex.sendResponseHeaders(500, -1)
            } finally {
                ex.close()
            }
        }
        http.executor = pool
        http.start()
    }

    /** Test hook: whether the user with this email has a subscription (none has one unless set here). */
    fun setSubscriber(email: String, subscriber: Boolean) = backend.setSubscriber(email, subscriber)

    /** The links this server has mailed to an address (email verification, password reset, email change). */
    fun mailsTo(email: String): List<String> = backend.mailsTo(email)

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
    }

    companion object {
        /** The password of backend.p12 (the test run's trust store too: app/pom.xml). */
        private val PASSWORD = "backend".toCharArray()

        fun start(port: Int = 0): BackendServer {
            val http = HttpsServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            val keys = KeyStore.getInstance("PKCS12").apply { BackendServer::class.java.getResourceAsStream("backend.p12").use { load(it, PASSWORD) } }
            val tls = SSLContext.getInstance("TLS")
            tls.init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, PASSWORD) }.keyManagers, null, null)
            http.httpsConfigurator = HttpsConfigurator(tls)
            return BackendServer(http, Executors.newCachedThreadPool { r -> Thread(r, "backend").apply { isDaemon = true } })
        }
    }
}

fun main(args: Array<String>) {
    val server = BackendServer.start(args.firstOrNull()?.toIntOrNull() ?: 8080)
    println("Backend stand-in listening on ${server.baseUrl}")
    Thread.currentThread().join()
}

internal class Res(val status: Int, val body: ByteArray = ByteArray(0), val type: String = "application/json",
                   val headers: Map<String, String> = emptyMap())

/** Thrown by a handler to answer with [res] instead. */
internal class Fail(val res: Res) : Exception()

internal class Part(val name: String, val filename: String?, val type: String?, val data: ByteArray) {
    val text get() = String(data, Charsets.UTF_8)
}

internal class Req(val method: String, val path: String, val query: Map<String, List<String>>,
                   val headers: Map<String, String>, val body: ByteArray) {
    var params: Map<String, String> = emptyMap()
    lateinit var user: User
    private val type get() = headers["content-type"].orEmpty()

    operator fun get(param: String) = params.getValue(param)

    /** The first non-empty value of a query parameter (a paging link and the app may both send one). */
    fun q(name: String) = query[name]?.firstOrNull { it.isNotEmpty() }
    fun flag(name: String) = q(name).let { it == "1" || it.equals("true", true) }

    /** The body's fields: a JSON object or a urlencoded form. */
    val fields: Map<String, Any?> by lazy {
        when {
            type.startsWith("application/x-www-form-urlencoded") -> parseQuery(String(body)).mapValues { it.value.first() }
            body.isEmpty() || type.startsWith("multipart/") -> emptyMap()
            else -> (runCatching { Json.read(String(body)) }.getOrNull() as? Map<*, *>)
                ?.entries?.associate { it.key.toString() to it.value }
                ?: throw Fail(Json.res(400, mapOf("message" to "The request body is not valid JSON.")))
        }
    }
    val parts: Map<String, Part> by lazy { multipart(body, type) }

    fun str(name: String) = fields[name]?.let(::text)?.trim()?.takeIf { it.isNotEmpty() }
    fun bool(name: String) = when (val v = fields[name]) {
        is Boolean -> v
        is Number -> v.toDouble() != 0.0
        is String -> v == "1" || v.equals("true", true)
        else -> false
    }
    fun list(name: String) = (fields[name] as? List<*>).orEmpty().mapNotNull { it?.let(::text) }
}

/** A JSON value as text; whole numbers lose their ".0". */
internal fun text(v: Any): String = if (v is Double && v % 1.0 == 0.0) v.toLong().toString() else v.toString()

internal object Json {
    private val adapter = Moshi.Builder().build().adapter(Any::class.java)
    fun write(v: Any?): String = adapter.toJson(v)
    fun read(s: String): Any? = adapter.fromJson(s)
    fun res(status: Int, v: Any?) = Res(status, write(v).toByteArray())
}

internal fun enc(s: String): String = URLEncoder.encode(s, Charsets.UTF_8)

internal fun parseQuery(raw: String?): Map<String, List<String>> =
    raw.orEmpty().split('&').filter { it.isNotEmpty() }.map {
        val k = it.substringBefore('=')
        URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(it.substring(k.length).removePrefix("="), Charsets.UTF_8)
    }.groupBy({ it.first }, { it.second })

private fun ByteArray.indexOf(what: ByteArray, from: Int): Int {
    outer@ for (i in from..size - what.size) {
        for (j in what.indices) if (this[i + j] != what[j]) continue@outer
        return i
    }
    return -1
}

/** The parts of a multipart/form-data body, by name. */
internal fun multipart(body: ByteArray, contentType: String): Map<String, Part> {
    val boundary = Regex("boundary=\"?([^\";]+)\"?").find(contentType)?.groupValues?.get(1) ?: return emptyMap()
    val delimiter = "\r\n--$boundary".toByteArray()
    val parts = LinkedHashMap<String, Part>()
    var pos = body.indexOf(delimiter.copyOfRange(2, delimiter.size), 0).let { if (it < 0) return parts else it - 2 }
    while (true) {
        val start = pos + delimiter.size
        if (start + 2 > body.size || (body[start] == '-'.code.toByte() && body[start + 1] == '-'.code.toByte())) break
        val headerEnd = body.indexOf("\r\n\r\n".toByteArray(), start).takeIf { it >= 0 } ?: break
        val next = body.indexOf(delimiter, headerEnd + 4).takeIf { it >= 0 } ?: break
        val head = String(body, start + 2, headerEnd - start - 2, Charsets.UTF_8)
        val name = Regex(";\\s*name=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
        if (name != null) parts[name] = Part(name, Regex(";\\s*filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1),
            Regex("(?im)^content-type:\\s*([^\\r\\n]+)").find(head)?.groupValues?.get(1)?.trim(), body.copyOfRange(headerEnd + 4, next))
        pos = next
    }
    return parts
}
