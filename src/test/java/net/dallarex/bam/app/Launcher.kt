package net.dallarex.bam.app

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * The app's start (README, "Starts"): the server stand-in in-process, the backend setting pointed at it, then
 * MainActivity through Application, as AppHarness does for the tests. Writes what the screen shows: the texts of its
 * semantics tree to standard output and a PNG of the window to app/target/screen.png. With the properties email and
 * password, that account is first registered on the stand-in with an album holding an image, and signs in through
 * the sign-in form; with none, the login gate is what is written.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val app = AppHarness()
        ShadowLog.stream = null // the app's log stays out of what is written
        val email = System.getProperty("email")
        val password = System.getProperty("password")
        if (email != null && password != null) {
            val token = app.account(email, password = password)
            app.content(token, app.album(token, null, "My album"), "image", "Picture", mime = "image/png", bytes = png(Color.rgb(40, 120, 200)))
        }
        app.launch()
        compose.awaitText("Sign in with email")
        if (email != null && password != null) {
            compose.click("Sign in with email")
            compose.type("Email", email)
            compose.type("Password", password)
            compose.click("Log in")
            compose.awaitText("Library")
        }
        val roots = compose.onAllNodes(isRoot())
        fun texts(node: SemanticsNode): List<String> = listOfNotNull(
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            node.config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() },
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "[$it]" },
        ) + node.children.flatMap(::texts)
        roots.fetchSemanticsNodes().flatMap(::texts).forEach(::println)
        val png = File("target/screen.png")
        png.outputStream().use { app.screen().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${png.absolutePath}")
        app.close()
    }
}
