/*
 * Drives Repository over HTTP against BackendServer, with the OkHttp client, interceptor, Retrofit
 * service and Room database built through the app's own DI providers. Each test instance starts
 * its own server and database in the initializer, and stop closes both after each test. Most tests
 * first go through signIn, which registers, logs in and returns the bearer header that later calls
 * pass explicitly. The tests then check both the status codes the server answers with and what
 * Repository leaves readable afterwards through userData and contentData.
 */
package net.dallarex.bam.network

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import kotlinx.coroutines.flow.first
import net.dallarex.bam.await
import net.dallarex.bam.io
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum
import net.dallarex.bam.data.constants.models.apiModels.createTeam.NewTeam
import net.dallarex.bam.data.constants.models.localModels.CreateContentData
import net.dallarex.bam.database.MBCDatabase
import net.dallarex.bam.di.DatabaseModule
import net.dallarex.bam.di.NetworkModule
import net.dallarex.bam.di.PreferenceHelper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The data layer as the app builds it (NetworkModule's and DatabaseModule's providers) against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private val server = BackendServer.start()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val database: MBCDatabase
    private val repository: Repository

    init {
        PreferenceHelper.init(context)
        // PreferenceHelper is initialised and given this server's address before any provider
        // runs, because the interceptor is built from providePreferences.
        PreferenceHelper.baseUrl = server.baseUrl
        val client = NetworkModule.provideOkHttpClient(NetworkModule.provideHostSelectionInterceptor(NetworkModule.providePreferences()))
        database = DatabaseModule.provideAppDatabase(context)
        repository = Repository(NetworkModule.provideApiService(NetworkModule.provideRetrofit(client)), database)
    }

    @After
    fun stop() {
        database.close()
        server.stop()
    }

    /**
     * Registers and then logs in with the same credentials. The register response is discarded,
     * and the login token, prefixed with "Bearer ", becomes the header for every later call. The
     * password has 9 characters, above the minimum of 8 that Backend.checkPassword enforces.
     */
    private fun signIn(email: String = "ann@example.org"): String = io {
        repository.register("Ann", email, "secret123", true, false)
        "Bearer " + repository.login(email, "secret123")!!.body()!!.data.token
    }

    @Test
    fun signInStoresTheUserAndGetUserDataReadsIt() {
        val bearer = signIn()
        val stored = repository.userData.await()!!
        // The stored token carries no prefix, so "Bearer " is added before comparing it with the
        // header that signIn returned.
        assertEquals("Bearer " + stored.token, bearer)
        assertEquals(true, stored.isLoggedIn)
        val me = io { repository.getUserData(bearer) }!!
        assertEquals(200, me.code())
        assertEquals("ann@example.org", me.body()!!.data.email)
    }

    @Test
    fun createTeamThenAlbumInIt() {
        val bearer = signIn()
        // Backend answers POST /api/teams with 402 unless this email is marked as a subscriber.
        server.setSubscriber("ann@example.org", true)
        assertEquals(201, io { repository.postCreateTeam(bearer, NewTeam("Crew")) }!!.code())
        // single() also asserts that the new team is the user's only team.
        val team = io { repository.getTaxonomy(bearer) }!!.body()!!.data.teams.single()
        val album = io { repository.postCreateAlbum(bearer, NewAlbum("Trip", team.id)) }!!.body()!!.data
        val view = io { repository.getViewTeamData(bearer, team.id) }!!.body()!!.data
        assertEquals(listOf("Trip"), view.albums.map { it.name })
        assertEquals(album.id, view.albums.single().id)
    }

    @Test
    fun uploadedFileIsListedInItsAlbum() {
        val bearer = signIn()
        // No team id is given, so the album is personal and Backend's requireActive has no team to
        // check.
        val album = io { repository.postCreateAlbum(bearer, NewAlbum("Trip")) }!!.body()!!.data
        val bytes = "hello".toByteArray()
        // The preflight body carries the upload URL and the signed form values, and postToS3 and
        // createContent both receive it through the same CreateContentData.
        val preFlight = io { repository.preFlight(bearer, "hello.txt", "text/plain", bytes.size) }!!.body()!!
        val file = MultipartBody.Part.createFormData("file", "hello.txt", bytes.toRequestBody("text/plain".toMediaType()))
        val upload = CreateContentData("file", "text/plain", listOf(album.id), null, null, preFlight, file)
        assertTrue(io { repository.postToS3(upload) }!!.isSuccessful)
        assertEquals(201, io { repository.createContent(bearer, upload, "Greeting", "hello.txt", null, null, listOf(album.id)) }!!.code())

        // Only the status is asserted here. The item is then read from Repository's contentData
        // flow, which the test expects this call to have filled.
        assertEquals(200, io { repository.getContent(null, bearer, albumId = album.id) }!!.code())
        val item = io { repository.contentData.first() }!!.single()
        assertEquals("hello.txt", item.original_filename)
        assertEquals("Greeting", item.title)
    }

    @Test
    fun absoluteBackendUrlsGoToTheBaseUrlSetting() {
        val bearer = signIn()
        // The host in this URL is not the server's, so a 200 shows that the request still went to
        // the address held in the base URL setting.
        val notifications = io { repository.getNotifications(bearer, "https://api.service.example/api/notifications") }!!
        assertEquals(200, notifications.code())
    }

    @Test
    fun wrongTokenGives401AndStoresNothing() {
        // No sign-in happened, so "wrong" matches no issued token and Backend.dispatch answers 401
        // before any handler runs.
        val response = io { repository.getUserData("Bearer wrong") }!!
        assertEquals(401, response.code())
        assertNull(repository.userData.await())
    }

    @Test
    fun shortPasswordGives422WithTheFieldError() {
        val response = io { repository.register("Ann", "ann@example.org", "short", true, false) }!!
        assertEquals(422, response.code())
        // "short" has 5 characters, under the minimum of 8. Backend's 422 body carries an errors
        // map keyed by field name, so the quoted key "password" appears in it.
        assertTrue(response.errorBody()!!.string().contains("\"password\""))
    }
}
