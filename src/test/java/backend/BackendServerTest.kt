/*
 * Starts a local BackendServer and sends it real HTTP requests through OkHttp, checking status
 * codes, JSON bodies and stored bytes. call builds each request, adding a bearer token and an
 * empty POST body where needed, and returns the status code, the parsed JSON map and the raw
 * bytes. The upload test follows the whole chain: register, log in, mark the account as a
 * subscriber, create a team and an album, preflight, post the file to the returned form url,
 * register the content and read it back. The other test checks the error answers.
 */
package backend

import com.squareup.moshi.Moshi
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class BackendServerTest {
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh server, which stop()
     * shuts down afterwards.
     */
    private val server = BackendServer.start()
    private val client = OkHttpClient()
    private val json = Moshi.Builder().build().adapter(Any::class.java)

    @After
    fun stop() = server.stop()

    private class Answer(val code: Int, val body: Map<*, *>, val bytes: ByteArray)

    /**
     * Returns the status, parsed JSON and raw bytes in one Answer. A POST without a body gets an
     * empty one, because OkHttp refuses a POST with a null body.
     */
    private fun call(method: String, url: String, token: String? = null, body: RequestBody? = null): Answer {
        // Urls starting with http are used as they are, since the preflight and content urls come
        // back absolute. Any other url is appended to the server's base url.
        val request = Request.Builder().url(if (url.startsWith("http")) url else server.baseUrl + url)
            .method(method, body ?: if (method == "POST") ByteArray(0).toRequestBody() else null)
            .apply { token?.let { header("Authorization", "Bearer $it") } }.build()
        client.newCall(request).execute().use {
            val bytes = it.body!!.bytes()
            // The body is parsed only for an exact application/json Content-Type with a non-empty
            // body, and the top level must be an object. Otherwise body stays empty, while bytes
            // always hold the raw answer.
            val parsed = if (it.header("Content-Type") == "application/json" && bytes.isNotEmpty()) json.fromJson(String(bytes)) as Map<*, *> else emptyMap<Any, Any>()
            return Answer(it.code, parsed, bytes)
        }
    }

    /**
     * Sends the pairs as one JSON object, serialised with the same Moshi adapter used for parsing.
     */
    private fun jsonBody(vararg fields: Pair<String, Any?>) = json.toJson(mapOf(*fields)).toRequestBody("application/json".toMediaType())
    /**
     * Reads the data object that wraps the payload of a successful answer. The cast fails when
     * data is absent or is not an object.
     */
    private fun Map<*, *>.data() = this["data"] as Map<*, *>

    /**
     * Registers with a fixed password, consents and device name, so the login in the first test
     * can reuse them.
     */
    private fun register(email: String) = call("POST", "/api/register", body = jsonBody("name" to "Ann", "email" to email,
        "password" to "secret123", "terms_and_conditions" to true, "marketing_consent" to false, "device_name" to "test"))

    @Test
    fun S1_uploadThroughPreflight() {
        assertEquals(201, register("ann@example.org").code)
        // Login posts a form, not JSON, to /api/me with the same password and device name.
        val login = FormBody.Builder().add("email", "ann@example.org").add("password", "secret123").add("device_name", "test").build()
        val token = call("POST", "/api/me", body = login).body.data()["token"] as String
        // Without this step the team call answers 402, as the second test shows.
        server.setSubscriber("ann@example.org", true)
        val team = call("POST", "/api/teams", token, jsonBody("name" to "Crew")).body.data()
        val album = call("POST", "/api/albums", token, jsonBody("name" to "Trip", "team_id" to team["id"])).body.data()

        val pixel = byteArrayOf(-119, 80, 78, 71, 1, 2, 3)
        // The size in the query is the byte count of the file sent next, 7 bytes here.
        val pre = call("POST", "/api/content/preflight?filename=a.png&type=image/png&size=${pixel.size}", token).body
        val values = pre["values"] as Map<*, *>
        // The signed form fields are copied from the preflight answer in this order. Content-Type
        // comes next, and the file part comes last.
        val s3 = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            listOf("key", "X-Amz-Credential", "X-Amz-Algorithm", "X-Amz-Date", "X-Amz-Security-Token", "Policy", "X-Amz-Signature")
                .forEach { addFormDataPart(it, values[it] as String) }
            addFormDataPart("Content-Type", "image/png")
            addFormDataPart("file", "a.png", pixel.toRequestBody("image/png".toMediaType()))
        }.build()
        // The form upload goes straight to the returned url, without a bearer token, and must
        // answer 204.
        assertEquals(204, call("POST", pre["url"] as String, body = s3).code)
        // The content is created from the uploaded key, not from the file bytes.
        val create = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("value", values["key"] as String)
            .addFormDataPart("type", "image").addFormDataPart("title", "Beach").addFormDataPart("original_filename", "a.png").build()
        assertEquals(201, call("POST", "/api/albums/${album["id"]}/content", token, create).code)

        // sort is sent empty, and the album must then hold exactly one item.
        val items = call("GET", "/api/albums/${album["id"]}/content?context=library&sort=", token).body["data"] as List<*>
        val item = items.single() as Map<*, *>
        assertEquals("Beach", item["title"])
        // The full url is fetched without a token and must return exactly the bytes that were
        // uploaded.
        val full = call("GET", item["full"] as String)
        assertEquals(200, full.code)
        assertArrayEquals(pixel, full.bytes)
    }

    @Test
    fun S1_errorAnswers() {
        // Registration itself returns a token, so this test needs no login step.
        val token = register("bob@example.org").body.data()["token"] as String
        // A wrong password answers 422, with the message under errors.email.
        val wrong = call("POST", "/api/me", body = FormBody.Builder().add("email", "bob@example.org").add("password", "nope").build())
        assertEquals(422, wrong.code)
        assertEquals(listOf("These credentials do not match our records."), (wrong.body["errors"] as Map<*, *>)["email"])

        val noToken = call("GET", "/api/taxonomy")
        assertEquals(401 to "Unauthenticated.", noToken.code to noToken.body["message"])

        // This account was never marked as a subscriber, so creating a team is refused with 402.
        // An album without team_id is still created.
        assertEquals(402, call("POST", "/api/teams", token, jsonBody("name" to "Crew")).code)
        assertEquals(201, call("POST", "/api/albums", token, jsonBody("name" to "Mine")).code)
    }
}
