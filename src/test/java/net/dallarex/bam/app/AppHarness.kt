package net.dallarex.bam.app

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestDispatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import kotlin.coroutines.ContinuationInterceptor
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import java.net.HttpURLConnection
import java.net.URL
import net.dallarex.bam.ForegroundService
import net.dallarex.bam.MainActivity
import net.dallarex.bam.database.MBCDatabase
import net.dallarex.bam.di.DatabaseModule
import net.dallarex.bam.di.NetworkModule
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.io
import net.dallarex.bam.network.Repository
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowServiceManager

/** A phone's screen (Robolectric's default is smaller than any phone's). */
const val PHONE = "w411dp-h891dp"

/**
 * The app as its users start it, under Robolectric: the server stand-in in-process, the backend setting
 * pointed at it after Application.onCreate, then MainActivity. The repository here reaches the same server
 * and database, to set up accounts as another device would.
 */
class AppHarness {
    val server: BackendServer = BackendServer.start()
    val context: Application = ApplicationProvider.getApplicationContext()
    val database: MBCDatabase
    val repository: Repository
    var scenario: ActivityScenario<MainActivity>? = null

    init {
        ShadowLog.stream = System.out
        redispatchComposeUi()
        // no credential service runs in this framework: androidx.credentials asks the sign-in service (its stand-in)
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        PreferenceHelper.baseUrl = server.baseUrl
        val interceptor = NetworkModule.provideHostSelectionInterceptor(NetworkModule.providePreferences())
        database = DatabaseModule.provideAppDatabase(context)
        repository = Repository(NetworkModule.provideApiService(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(interceptor))), database)
        // as the system would: binding the foreground service hands MainActivity the service's binder
        val service = Robolectric.buildService(ForegroundService::class.java).create().get()
        val intent = Intent(context, ForegroundService::class.java)
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(context, ForegroundService::class.java), service.onBind(intent)
        )
    }

    /** A registered account whose email is verified; with [signedIn], its session is stored on this device. */
    fun account(email: String, subscriber: Boolean = false, signedIn: Boolean = false, name: String = "Ann", password: String = PASSWORD): String = io {
        val token = repository.register(name, email, password, true, false)!!.body()!!.data.token
        (URL(server.mailsTo(email).last()).openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "Bearer $token")
            check(responseCode == 200)
        }
        server.setSubscriber(email, subscriber)
        database.getMbcDao().deleteUserData()
        if (signedIn) repository.login(email, password)
        "Bearer $token"
    }

    fun launch(intent: Intent = Intent(context, MainActivity::class.java)): ActivityScenario<MainActivity> {
        scenario?.close()
        Looper.getMainLooper().queue.addIdleHandler(layOutWindows)
        return ActivityScenario.launch<MainActivity>(intent.setClass(context, MainActivity::class.java)).also { scenario = it }
    }

    /** The app opened from a link (the mails' links, the web app's links). */
    fun open(link: String) = launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    fun close() {
        scenario?.close()
        Looper.getMainLooper().queue.removeIdleHandler(layOutWindows)
        // what closing posted runs now: compose's static UI dispatcher waits for its posts, and the next
        // test's looper starts empty
        shadowOf(Looper.getMainLooper()).idle()
        database.close()
        server.stop()
    }

    companion object {
        const val PASSWORD = "secret123"

        /**
         * Compose's UI dispatcher is static and outlives the main looper's reset between tests: a post or a frame
         * it asked for in an earlier test was dropped with that looper's queue, and it waits for it for good.
         */
        private fun redispatchComposeUi() {
            val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
            fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.get(dispatcher)
            val callback = field("dispatchCallback")
            if (field("scheduledTrampolineDispatch") == true) (field("handler") as Handler).post(callback as Runnable)
            if (field("scheduledFrameDispatch") == true) (field("choreographer") as Choreographer).postFrameCallback(callback as Choreographer.FrameCallback)
        }
    }
}

/** Waits (real time: the app works on background threads) until [text] shows. */
fun ComposeTestRule.awaitText(text: String, timeoutMillis: Long = 30_000) = await("the text \"$text\"", timeoutMillis) {
    onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
}

/** Waits until no node shows [text]. */
fun ComposeTestRule.awaitGone(text: String) = await("\"$text\" to go") { texts(text).fetchSemanticsNodes().isEmpty() }

fun ComposeTestRule.await(what: String, timeoutMillis: Long = 30_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        mainClock.advanceTimeBy(0) // runs the screen's coroutines that other threads resumed
        waitForIdle()
        if (condition()) return
        Thread.sleep(20)
    }
    val roots = onAllNodes(isRoot())
    val screen = (0 until roots.fetchSemanticsNodes().size).joinToString("\n") { roots[it].printToString() }
    throw AssertionError("timed out waiting for $what; the screen shows:\n$screen")
}

/**
 * The compose rule of the app's tests whose screens the app sets from Dispatchers.IO while they wait: the library, the
 * account screens, teams, albums, members, adding content, the calendar, More, the paywall and the start. It runs the
 * screen's coroutines on a StandardTestDispatcher, so that a state flow that the app sets on Dispatchers.IO is
 * collected on the main thread, as on a device (an unconfined one runs the collector, and the recomposition it starts,
 * on the IO thread). The compose test puts its own interceptor last in the effects' context, though, so a coroutine
 * that an effect launches on Dispatchers.IO would run on the test's dispatcher too, and a loop in it would hold the
 * main thread: its interceptor hands such a coroutine to its own. The other app tests keep the default rule: under this
 * one, the bottom sheet that the app raises from Dispatchers.IO (content actions), the editors opened from the app and
 * the notifications' screen did not settle.
 */
fun appComposeRule(): ComposeTestRule = createEmptyComposeRule(StandardTestDispatcher()).also { rule ->
    fun field(owner: Any, name: String) = generateSequence<Class<*>>(owner.javaClass) { it.superclass }
        .firstNotNullOf { c -> c.declaredFields.find { it.name == name } }.apply { isAccessible = true }
    val environment = field(rule, "environment").get(rule)
    val interceptor = field(environment, "recomposerContinuationInterceptor").get(environment)
    val delegate = field(interceptor, "delegate")
    delegate.set(interceptor, OwnDispatchers(delegate.get(interceptor) as ContinuationInterceptor))
}

private class OwnDispatchers(private val test: ContinuationInterceptor) :
    AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
    override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        (continuation.context.fold<CoroutineDispatcher?>(null) { own, e -> if (e is CoroutineDispatcher && e !is TestDispatcher) e else own }
            ?: test).interceptContinuation(continuation)
}

fun ComposeTestRule.texts(text: String): SemanticsNodeInteractionCollection = onAllNodes(hasText(text), useUnmergedTree = true)

/** Clicks the last node showing [text] (a dialog's button sits above the screen's). */
fun ComposeTestRule.click(text: String) {
    reveal(text)
    onAllNodes(hasText(text) and hasClickAction()).onLast().scrolledTo().performClick()
}

/** Waits for [text]; a list that holds it off screen is scrolled to it. */
fun ComposeTestRule.reveal(text: String) = await("the text \"$text\"") {
    if (onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isEmpty()) {
        val lists = onAllNodes(hasScrollToNodeAction())
        repeat(lists.fetchSemanticsNodes().size) { runCatching { lists[it].performScrollToNode(hasText(text)) } }
    }
    onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
}

/** Types into the text field labelled [label]. */
fun ComposeTestRule.type(label: String, text: String) {
    reveal(label)
    onAllNodes(hasText(label) and hasSetTextAction()).onLast().scrolledTo().performTextInput(text)
}

/**
 * Lays out the compose views of every window whenever the main looper has run what it had. A window without the
 * focus (the screen under a dialog, or the lower of two dialogs) is not drawn here, and compose lays out in the
 * draw: it would stay pending and never idle.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
private val layOutWindows = MessageQueue.IdleHandler {
    fun roots(view: View): List<ViewRootForTest> = if (view is ViewRootForTest) listOf(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } }.orEmpty()
    val windows = WindowManagerGlobal.getInstance().let { global ->
        WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
    }
    windows.toList().flatMap { roots(it as View) }.forEach { it.measureAndLayoutForTest() }
    true
}

/**
 * Scrolls the node into view where it sits in a scrolling container and its center (where a click lands) doesn't show.
 * performScrollTo asks for a scroll again until the whole node shows, waiting for none: under appComposeRule a scroll
 * runs only when the clock moves, and a node a fraction of a pixel past the edge would keep it asking for good.
 */
fun SemanticsNodeInteraction.scrolledTo(): SemanticsNodeInteraction = fetchSemanticsNode().let { node ->
    val box = generateSequence(node.parent) { it.parent }.firstOrNull { hasScrollAction().matches(it) }
    if (box == null || box.boundsInRoot.contains(node.boundsInRoot.center)) this else performScrollTo()
}

/** The server's JSON answer to a GET of [path] as [token]'s user (maps and lists), read past the app. */
fun AppHarness.get(path: String, token: String): Map<*, *> = (URL(server.baseUrl + path).openConnection() as HttpURLConnection).run {
    setRequestProperty("Authorization", token)
    setRequestProperty("Accept", "application/json")
    com.squareup.moshi.Moshi.Builder().build().adapter(Map::class.java).fromJson(inputStream.reader().readText())!!
}

private fun AppHarness.data(path: String, token: String) = (get(path, token)["data"] as List<*>).map { it as Map<*, *> }

/** A team that [token]'s user creates (as another device would); its id. */
fun AppHarness.team(token: String, name: String): String = io {
    repository.postCreateTeam(token, net.dallarex.bam.data.constants.models.apiModels.createTeam.NewTeam(name))
    ((get("/api/taxonomy", token)["data"] as Map<*, *>)["teams"] as List<*>).map { it as Map<*, *> }.first { it["name"] == name }["id"] as String
}

/** An album of [team] that [token]'s user creates; its id. */
fun AppHarness.album(token: String, team: String?, name: String): String = io {
    repository.postCreateAlbum(token, net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum(name, team))!!.body()!!.data.id
}

/** The names of the members of a team or an album ([kind] "teams" or "albums") as the server holds them. */
fun AppHarness.members(kind: String, id: String, token: String) = io { data("/api/$kind/$id/members", token).map { it["name"] } }

/** The ids of the open invites of a team or an album. */
fun AppHarness.invites(kind: String, id: String, token: String) = io { data("/api/$kind/$id/invites", token).map { it["id"] } }

/** Clicks the last action of the top app bar (the menu of a team, an album or an item; it has no label). */
fun ComposeTestRule.clickTopBarMenu() {
    val menu = onAllNodes(hasClickAction()).fetchSemanticsNodes()
        .filter { it.boundsInRoot.let { b -> b.bottom < 64 * it.layoutInfo.density.density && b.width < b.height * 2 } }
        .maxBy { it.boundsInRoot.right }
    // the node itself, by its id: the screen may have changed the list of nodes since it was read
    onNode(SemanticsMatcher("the top bar's menu") { it.id == menu.id }).performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.OnClick)
}

/**
 * Runs [attempt] (clicks and a wait for what they open) up to three times: a click that reaches a screen still
 * moving, or a menu or sheet still opening, is lost and is sent again. Fails as [what] with the last cause.
 */
fun retried(what: String, attempt: () -> Unit) {
    var lost: Throwable? = null
    repeat(3) { lost = runCatching(attempt).exceptionOrNull() ?: return }
    throw AssertionError("$what: ${lost?.message}", lost)
}

/**
 * Chooses [action] from the top app bar's menu until [shows] what it opens. (A menu may stay on the screen behind
 * the dialog or field its item opened, so its closing does not tell that the item was chosen.)
 */
fun ComposeTestRule.clickMenu(action: String, shows: () -> Boolean) = retried("$action could not be chosen from the menu") {
    if (texts(action).fetchSemanticsNodes().isEmpty()) clickTopBarMenu()
    await("the menu's \"$action\"", 5_000) { texts(action).fetchSemanticsNodes().isNotEmpty() }
    onAllNodes(hasText(action) and hasClickAction()).onLast().performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.OnClick)
    await("what $action opens", 10_000, shows)
}

/**
 * An item that [token]'s user adds to [album] as another device would: text or a link, or a file of
 * [type] (image, video, audio, file) through preflight, upload and create.
 */
fun AppHarness.content(token: String, album: String, type: String, title: String, value: String = title, mime: String = "text/plain",
                       bytes: ByteArray = value.toByteArray()) = io {
    val upload = if (type == "text" || type == "url") null else {
        val preFlight = repository.preFlight(token, "$title.${mime.substringAfter('/')}", mime, bytes.size)!!.body()!!
        net.dallarex.bam.data.constants.models.localModels.CreateContentData(type, mime, listOf(album), null, null, preFlight,
            okhttp3.MultipartBody.Part.createFormData("file", "$title.${mime.substringAfter('/')}", bytes.toRequestBody())
        ).also { check(repository.postToS3(it)!!.isSuccessful) }
    }
    check(repository.createContent(token, upload, title.takeIf { upload == null }, upload?.let { "$title.${mime.substringAfter('/')}" },
        value.takeIf { type == "text" }, value.takeIf { type == "url" }, listOf(album))!!.isSuccessful)
}

/** The titles of the items the server lists at [path] for [token]'s user. */
fun AppHarness.names(path: String, token: String) = io { data(path, token).map { it["title"] } }

/** The ids of the items the server lists at [path] for [token]'s user. */
fun AppHarness.ids(path: String, token: String) = io { data(path, token).map { it["id"] as String } }

/** A link that reaches the running app (its activity is singleTask): onNewIntent, as the system delivers it. */
fun AppHarness.newIntent(link: String) = scenario!!.onActivity {
    val launched = it.intent
    androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    it.intent = launched // the scenario knows the activity by the intent it launched
}

/** The intent that the last share sheet (a chooser the app started) offered, if one was started since the last call. */
fun AppHarness.shared(): Intent? {
    var started: Intent? = null
    scenario!!.onActivity { started = shadowOf(it).nextStartedActivity }
    return started?.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
}

/** FileProvider keeps the folders it shares from statically, but each test has a data folder of its own. */
fun forgetFileProviderRoots() =
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

/** What the activity's window shows, drawn as the screen would draw it (with Robolectric's native graphics). */
fun AppHarness.screen(): Bitmap {
    lateinit var screen: Bitmap
    scenario!!.onActivity { activity ->
        val window = activity.window.decorView
        screen = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888).also { window.draw(Canvas(it)) }
    }
    return screen
}

/** Whether any pixel of the picture has [color]. */
operator fun Bitmap.contains(color: Int) = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }.contains(color)

/** A PNG of one [color]. */
fun png(color: Int): ByteArray = java.io.ByteArrayOutputStream().also {
    Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
}.toByteArray()
