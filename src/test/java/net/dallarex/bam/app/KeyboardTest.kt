package net.dallarex.bam.app

import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.text.Selection
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputBinding
import android.view.inputmethod.InputContentInfo
import android.view.inputmethod.InputMethod
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO
import kotlinx.coroutines.flow.first
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum
import net.dallarex.bam.data.constants.models.apiModels.createTeam.NewTeam
import net.dallarex.bam.data.constants.models.localModels.CreateContentData
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.io
import net.dallarex.bam.network.Repository
import net.dallarex.bam.ui.customKeyboard.IMEService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The keyboard as the system runs it: the service built by Hilt, its input window shown for a text field that
 * accepts images, used through its Compose UI against the server stand-in. The Compose test rule only finds
 * roots whose lifecycle is resumed, which a service's never is, so the test taps the keyboard's own compose
 * view at the place of a semantics node.
 */
@RunWith(RobolectricTestRunner::class)
class KeyboardTest {
    private val server = BackendServer.start()
    private val context: Application = ApplicationProvider.getApplicationContext()

    /** The other app's text field: keeps what is typed and the content committed to it. */
    private class Field(view: View) : BaseInputConnection(view, true) {
        val contents = mutableListOf<InputContentInfo>()
        override fun commitContent(inputContentInfo: InputContentInfo, flags: Int, opts: Bundle?) = contents.add(inputContentInfo)
    }

    companion object {
        const val LINK = "https://example.org/trip-map"
    }

    @After
    fun stop() = server.stop()

    private fun waitFor(what: String, done: () -> Boolean) {
        // real time: the keyboard's requests run on background threads
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun composeRoot(view: View): ViewRootForTest? =
        view as? ViewRootForTest ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::nodes)

    /** Lays out what recomposed (as the Compose test rule does before it reads a root) and finds a node. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun ViewRootForTest.find(match: (SemanticsConfiguration) -> Boolean): SemanticsNode? {
        measureAndLayoutForTest()
        return nodes(semanticsOwner.rootSemanticsNode).firstOrNull { match(it.config) }
    }

    private fun ViewRootForTest.find(text: String) = find { c -> c.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }

    private fun ViewRootForTest.tap(node: SemanticsNode) {
        val at = node.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, at.x, at.y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** Signs in on this device (the stored session), with a team that the app's screen has loaded; the bearer and the team's id. */
    private suspend fun signIn(repository: Repository): Pair<String, String> {
        repository.register("Ann", "ann@example.org", "secret123", true, false)
        val bearer = "Bearer " + repository.login("ann@example.org", "secret123")!!.body()!!.data.token
        server.setSubscriber("ann@example.org", true)
        repository.postCreateTeam(bearer, NewTeam("Crew"))
        return bearer to repository.getTaxonomy(bearer)!!.body()!!.data.teams.single().id
    }

    @Test
    fun A14_keyboard() {
        PreferenceHelper.baseUrl = server.baseUrl
        // frames come with the clock, so the spinner's endless animation can't hold the looper
        ShadowChoreographer.setPaused(true)
        val service = Robolectric.buildService(IMEService::class.java).create().get()
        val repository = service.myRepository
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // signed in as the app signs in; the app's main screen has loaded the teams
        io {
            val (bearer, team) = signIn(repository)
            val album = repository.postCreateAlbum(bearer, NewAlbum("Trip", team))!!.body()!!.data
            repository.createContent(bearer, null, "Note", null, "hello", null, listOf(album.id))
            repository.createContent(bearer, null, null, null, null, LINK, listOf(album.id))
            val preFlight = repository.preFlight(bearer, "dot.png", "image/png", png.size)!!.body()!!
            val file = MultipartBody.Part.createFormData("file", "dot.png", png.toRequestBody("image/png".toMediaType()))
            val upload = CreateContentData("image", "image/png", listOf(album.id), null, null, preFlight, file)
            repository.postToS3(upload)
            repository.createContent(bearer, upload, null, "dot.png", null, null, listOf(album.id))
        }

        // the system's part: the input window's token (attachToken needs the window manager service), the
        // binding to a text field that accepts images, and the window shown
        ReflectionHelpers.callInstanceMethod<Unit>(service.window, "setToken", ClassParameter.from(IBinder::class.java, Binder()))
        val field = Field(View(context))
        val editorInfo = EditorInfo().also { EditorInfoCompat.setContentMimeTypes(it, arrayOf("image/*")) }
        val ime = service.onCreateInputMethodInterface() as InputMethod
        ime.bindInput(InputBinding(field, null, 0, 0))
        ime.startInput(field, editorInfo)
        service.showWindow(true)
        waitFor("the keyboard's view") { composeRoot(service.window.window!!.decorView) != null }
        val keyboard = composeRoot(service.window.window!!.decorView)!!

        waitFor("the teams") { keyboard.find("Crew") != null }
        keyboard.tap(keyboard.find("Crew")!!)
        // the albums' panel slides in: it is tapped once it stands still
        var at: Rect? = null
        waitFor("the albums") { keyboard.find("Crew") == null && keyboard.find("Trip")?.boundsInRoot.let { bounds -> (bounds != null && bounds == at).also { at = bounds } } }
        // a tap while the panels still slide can be lost: the album is tapped again until its content shows
        var tapped = 0L
        waitFor("the album's content") {
            keyboard.find("hello") != null || false.also {
                if (System.currentTimeMillis() - tapped > 2_000) keyboard.find("Trip")?.let { keyboard.tap(it); tapped = System.currentTimeMillis() }
            }
        }

        keyboard.tap(keyboard.find("hello")!!)
        waitFor("the text in the field") { field.editable.toString() == "hello" }
        keyboard.tap(keyboard.find { it.getOrNull(SemanticsProperties.ContentDescription) == listOf("") }!!)
        waitFor("the backspace") { field.editable.toString() == "hell" }
        keyboard.tap(keyboard.find("Trip map")!!)
        waitFor("the link in the field") { field.editable.toString() == "hell$LINK" }
        // a text tapped with text after the cursor: the cursor stays right after what it inserted
        Selection.setSelection(field.editable, 4)
        keyboard.tap(keyboard.find("hello")!!)
        waitFor("the text at the cursor") { field.editable.toString() == "hellhello$LINK" }
        assertEquals(9, Selection.getSelectionStart(field.editable))

        // the picture: the keyboard has the system download it, then commits the downloaded file
        keyboard.tap(keyboard.find { SemanticsActions.OnClick in it && SemanticsProperties.Text !in it && SemanticsProperties.ContentDescription !in it }!!)
        val downloads = context.getSystemService(Application.DOWNLOAD_SERVICE) as DownloadManager
        waitFor("the download") { shadowOf(downloads).requestCount == 1 }
        val (id, url) = downloads.query(DownloadManager.Query()).use {
            it.moveToFirst()
            it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) to it.getString(it.getColumnIndexOrThrow(DownloadManager.COLUMN_URI))
        }
        shadowOf(context.contentResolver).registerInputStream(Uri.parse("content://downloads/all_downloads/$id"), ByteArrayInputStream(URL(url).readBytes()))
        shadowOf(shadowOf(downloads).getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
        // as the system does, the receiver gets the context that registered it (Robolectric would hand it the base context)
        val done = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)
        shadowOf(context).registeredReceivers.filter { it.intentFilter.hasAction(done.action) }.forEach { it.broadcastReceiver.onReceive(service, done) }
        waitFor("the committed picture") { field.contents.isNotEmpty() }
        val committed = field.contents.single()
        assertEquals("image/jpeg", committed.description.getMimeType(0))
        assertArrayEquals(png, context.contentResolver.openInputStream(committed.contentUri)!!.readBytes())
    }

    /** Another album chosen in the keyboard: its content replaces the grid's, the spinner stops. */
    @Test
    fun keyboardContentOfAnotherAlbumReplacesTheGrid() {
        PreferenceHelper.baseUrl = server.baseUrl
        val repository = Robolectric.buildService(IMEService::class.java).create().get().myRepository
        val isLoading = mutableStateOf(true)
        val grid = io {
            val (bearer, team) = signIn(repository)
            val (trip, home) = listOf("Trip", "Home").map { repository.postCreateAlbum(bearer, NewAlbum(it, team))!!.body()!!.data.id }
            repository.createContent(bearer, null, null, null, "sea", null, listOf(trip))
            repository.createContent(bearer, null, null, null, "sofa", null, listOf(home))
            repository.getKeyboardContent(server.baseUrl, bearer, isLoading = isLoading, albumId = trip)
            repository.getKeyboardContent(server.baseUrl, bearer, isLoading = isLoading, albumId = home)
            repository.keyboardContentData.first()
        }
        assertEquals(listOf("sofa"), grid!!.map { it.full })
        assertFalse(isLoading.value)
    }
}
