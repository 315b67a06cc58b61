/*
 * Drives the DebugMenu composable under Robolectric against a local release feed server. A test
 * publishes releases, points VersionUpdateViewModel at the feed, then checks the update offer, the
 * build-switch sheet and its search, the download progress, the installer intent and the stored
 * feature flag. The second test checks that a cancelled download leaves no dialog and that a
 * stopped feed ends in an error. Both tests rely on static state, the feed url and the animation
 * flag, which tearDown resets after stopping the feed.
 */
package ly.img.editor

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import ly.img.editor.featureFlag.flags.AnimationFeature
import ly.img.editor.version.ReleaseFeedServer
import ly.img.editor.version.details.VersionUpdateViewModel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DebugMenuTest {
    /**
     * A plain Compose rule; each test sets its own content.
     */
    @get:Rule
    val compose = createComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A fresh feed server for each test instance.
     */
    private val feed = ReleaseFeedServer.start()

    @After
    fun tearDown() {
        feed.stop()
        // The view model's feed url is static; left set, it would point the next test at a stopped
        // server.
        VersionUpdateViewModel.feedUrl = null
        // ED10_debugMenu switches the flag on; resetting it lets other tests start with it off.
        AnimationFeature.enabled = false
    }

    /**
     * Polls the composition for up to 5,000 ms until some node shows the text, and throws if time
     * runs out.
     */
    private fun waitForText(text: String) = compose.waitUntil(5_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun ED10_debugMenu() {
        // 64 KiB whose bytes count 0 to 255 over and over, so a download with any byte out of
        // place fails the comparison below.
        val file = ByteArray(64 * 1024) { it.toByte() }
        // Three releases on two branches. The menu below runs as 1.0.0 on main at commit a1b2c3d.
        feed.publish("1.0.0", "main", "a1b2c3d", file)
        feed.publish("1.1.0-rc.1", "feature/timeline", "e4f5a6b", file)
        feed.publish("1.1.0", "main", "c7d8e9f", file)
        VersionUpdateViewModel.feedUrl = feed.url
        compose.setContent { DebugMenu(versionInfo = "1.0.0", branchName = "main", commitId = "a1b2c3d") }

        // The newest release of the build's branch is an update; the sheet lists every release.
        waitForText("Update")
        // The sheet lists the releases; seeing 1.1.0-rc.1 shows the feature branch is listed too.
        compose.onNodeWithText("Switch build").performClick()
        waitForText("1.1.0-rc.1")
        compose.onNodeWithText("1.0.0").assertExists()

        // Typing timeline and confirming with the IME action filters the list, and 1.0.0 no longer
        // matches.
        compose.onNode(hasSetTextAction()).performTextInput("timeline")
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.waitForIdle()
        compose.onNodeWithText("1.0.0").assertDoesNotExist()

        // The download stops half way in the feed: the dialog shows its progress.
        feed.holdDownloadsAt(file.size / 2)
        // With the feed holding at 65,536 / 2 = 32,768 bytes, the progress bar is expected at
        // exactly 0.5.
        compose.onNodeWithText("Install").performClick()
        compose.waitUntil(5_000) {
            // Matches any node whose ProgressBarRangeInfo current value is 0.5f. A node without
            // that property yields null and does not match.
            compose.onAllNodes(SemanticsMatcher("half") { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.current == 0.5f })
                .fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("Downloading update").assertExists()
        // Releasing the feed lets the download finish, after which the dialog turns to installing.
        feed.resume()
        waitForText("Installing update")
        // The file lands in the cache's releases folder, named with the release's commit id, and
        // must equal the published bytes.
        assertArrayEquals(file, File(app.cacheDir, "releases/2-e4f5a6b.apk").readBytes())
        // Robolectric records the started activity: an ACTION_VIEW intent typed with the APK MIME
        // type.
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // Dismiss must close the installing dialog.
        compose.onNodeWithText("Dismiss").performClick()
        compose.onNodeWithText("Installing update").assertDoesNotExist()

        // The feature flags: switching one on stores it.
        compose.onNodeWithText("Feature flags").performClick()
        waitForText("Animation")
        // onNode requires exactly one toggleable node, the Animation switch. Clicking it must turn
        // the switch on, set the flag and write animation = true to the featureFlags preferences.
        compose.onNode(isToggleable()).performClick()
        compose.onNode(isToggleable()).assertIsOn()
        assertTrue(AnimationFeature.enabled)
        assertTrue(app.getSharedPreferences("ly.img.editor.featureFlags", Context.MODE_PRIVATE).getBoolean("animation", false))
    }

    @Test
    fun ED10_cancelledDownloadStaysClosed_failedDownloadReportsError() {
        // The content of these bytes is never compared in this test.
        val file = ByteArray(64 * 1024)
        feed.publish("2.0.0", "main", "f00d123", file)
        VersionUpdateViewModel.feedUrl = feed.url
        // Running as 1.0.0 on main, with 2.0.0 published on main, the menu offers an update.
        compose.setContent { DebugMenu(versionInfo = "1.0.0", branchName = "main", commitId = "a1b2c3d") }
        waitForText("Update")

        feed.holdDownloadsAt(file.size / 2)
        // The download holds at half, so the dialog stays open until Cancel is clicked.
        compose.onNodeWithText("Update").performClick()
        waitForText("Downloading update")
        compose.onNodeWithText("Cancel").performClick()
        // The feed is released after the cancel. The 300 ms wait gives a download that kept
        // running time to finish, and neither dialog may appear.
        feed.resume()
        Thread.sleep(300)
        compose.waitForIdle()
        compose.onNodeWithText("Downloading update").assertDoesNotExist()
        compose.onNodeWithText("Installing update").assertDoesNotExist()

        // With the feed stopped, the next update attempt must end in Update failed, which Dismiss
        // closes.
        feed.stop()
        compose.onNodeWithText("Update").performClick()
        waitForText("Update failed")
        compose.onNodeWithText("Dismiss").performClick()
        compose.onNodeWithText("Update failed").assertDoesNotExist()
    }
}
