/*
 * Checks how the app starts. An account with a verified email but no stored session meets the
 * login gate, and signing in by email reaches the Library. Relaunching on the same harness then
 * opens the home screen directly, which shows that the login stored the session.
 */
package net.dallarex.bam.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class AppStartTest {
    @get:Rule
    val compose = appComposeRule()
    private val app = AppHarness()

    @After
    fun close() = app.close()

    @Test
    fun A1_start() {
        // signedIn defaults to false, and account clears the device's user data, so no session is
        // stored.
        app.account("ann@example.org")
        // no stored session: the login gate
        app.launch()
        compose.awaitText("Sign in with email")
        compose.onNodeWithText("Sign in with email").performClick()
        compose.awaitText("Forgot password")
        compose.onNodeWithText("Email").performTextInput("ann@example.org")
        compose.onNodeWithText("Password").performTextInput(AppHarness.PASSWORD)
        compose.onNodeWithText("Log in").performClick()
        compose.awaitText("Library")

        // the session is stored: the next start opens the home screen
        app.scenario!!.close()
        app.launch()
        compose.awaitText("Library")
        // Calendar is checked too, so that the home screen has fully shown.
        compose.awaitText("Calendar")
    }
}
