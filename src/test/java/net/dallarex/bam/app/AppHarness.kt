package net.dallarex.bam.app

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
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
    fun account(email: String, subscriber: Boolean = false, signedIn: Boolean = false, name: String = "Ann"): String = io {
        val token = repository.register(name, email, PASSWORD, true, false)!!.body()!!.data.token
        (URL(server.mailsTo(email).last()).openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "Bearer $token")
            check(responseCode == 200)
        }
        server.setSubscriber(email, subscriber)
        database.getMbcDao().deleteUserData()
        if (signedIn) repository.login(email, PASSWORD)
        "Bearer $token"
    }

    fun launch(intent: Intent = Intent(context, MainActivity::class.java)): ActivityScenario<MainActivity> {
        scenario?.close()
        return ActivityScenario.launch<MainActivity>(intent.setClass(context, MainActivity::class.java)).also { scenario = it }
    }

    /** The app opened from a link (the mails' links, the web app's links). */
    fun open(link: String) = launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    fun close() {
        scenario?.close()
        database.close()
        server.stop()
    }

    companion object {
        const val PASSWORD = "secret123"
    }
}

/** Waits (real time: the app works on background threads) until [text] shows. */
fun ComposeTestRule.awaitText(text: String, timeoutMillis: Long = 10_000) = await("the text \"$text\"", timeoutMillis) {
    onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
}

fun ComposeTestRule.await(what: String, timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        waitForIdle()
        if (condition()) return
        Thread.sleep(20)
    }
    val roots = onAllNodes(isRoot())
    val screen = (0 until roots.fetchSemanticsNodes().size).joinToString("\n") { roots[it].printToString() }
    throw AssertionError("timed out waiting for $what; the screen shows:\n$screen")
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

/** Scrolls the node into view where it sits in a scrolling container. */
fun SemanticsNodeInteraction.scrolledTo(): SemanticsNodeInteraction =
    if (hasAnyAncestor(hasScrollAction()).matches(fetchSemanticsNode())) performScrollTo() else this

/** A call to the server as another client makes it ([auth] from [AppHarness.account]); answers the body. */
fun AppHarness.api(method: String, path: String, auth: String, json: String? = null): String =
    (URL(server.baseUrl + path).openConnection() as HttpURLConnection).run {
        requestMethod = method
        setRequestProperty("Authorization", auth)
        setRequestProperty("Accept", "application/json")
        if (json != null) {
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write(json.toByteArray()) }
        }
        check(responseCode < 300) { "$method $path: $responseCode" }
        inputStream.bufferedReader().readText()
    }
