/*
 * Tests of the settings screens: profile name, password change, help, subscription, the
 * environment switch, account deletion and a refused password change. Each test signs Ann in
 * first, and then openSettings launches the app and opens Settings. Results are checked on the
 * server or in the SDKs' state rather than on screen alone. The name is read back through
 * getUserData. Passwords are tested with signInCode, a raw HTTP sign-in that bypasses the app, so
 * the app's own session cannot affect the answer.
 */
package net.dallarex.bam.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.revenuecat.purchases.Purchases
import io.intercom.android.sdk.Intercom
import java.net.HttpURLConnection
import java.net.URL
import net.dallarex.bam.data.constants.models.apiModels.createTeam.NewTeam
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.io
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class MoreTest {
    @get:Rule
    val compose = appComposeRule()
    private val app = AppHarness()

    @After
    fun close() = app.close()

    /** The server's answer to a sign-in with these credentials (past the app). */
    private fun signInCode(email: String, password: String) = io {
        (URL(app.server.baseUrl + "/api/me").openConnection() as HttpURLConnection).run {
            // The request is a JSON POST to /api/me. The tests treat the code 200 as an accepted
            // sign-in and 422 as refused credentials.
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Accept", "application/json")
            outputStream.write("""{"email":"$email","password":"$password"}""".toByteArray())
            // Reading responseCode sends the request and blocks until the server answers.
            responseCode
        }
    }

    /**
     * The result is null whenever the response or its body is missing, which just makes the
     * awaiting condition try again.
     */
    private fun name(bearer: String) = io { app.repository.getUserData(bearer)?.body()?.data?.name }

    private fun openSettings() {
        app.launch()
        // Settings is clicked only after the home screen shows Calendar.
        compose.awaitText("Calendar")
        compose.click("Settings")
        compose.awaitText("Change password")
    }

    @Test
    fun A12_more() {
        val bearer = app.account("ann@example.org", signedIn = true)
        openSettings()

        // profile
        compose.click("Profile")
        compose.awaitText("Name")
        // The matcher takes only nodes that show Ann and accept text. Of those, onLast takes the
        // last one as the name field.
        compose.onAllNodes(hasText("Ann") and hasSetTextAction()).onLast().performTextReplacement("Ann Lee")
        compose.click("Save")
        compose.await("the new name on the server") { name(bearer) == "Ann Lee" }

        // password
        compose.awaitText("Change password")
        compose.click("Change password")
        compose.awaitText("Current password")
        compose.type("Current password", AppHarness.PASSWORD)
        compose.type("New password", "another123")
        compose.type("Confirm password", "another123")
        compose.click("Save")
        // Polling signs in with the new password until the server accepts it. The old password
        // must then be refused with 422.
        compose.await("the new password") { signInCode("ann@example.org", "another123") == 200 }
        assertEquals(422, signInCode("ann@example.org", AppHarness.PASSWORD))

        // help
        compose.click("Help")
        // The messenger counts as opened once the Intercom client reports presented.
        compose.await("the help messenger") { Intercom.client().presented }

        // subscription: the server answers 402 to an unpaid user, the app offers the paywall
        compose.click("Subscription")
        compose.awaitText("Requires Pro")
        compose.click("Yes")
        compose.awaitText("Paywall: Pro")
        compose.click("Close")
        compose.click("Cancel")
        // The Pro offer was opened and then closed, so the customer must still have no Pro
        // entitlement.
        assertFalse("Pro" in Purchases.sharedInstance.customerInfo.activeEntitlements)

        // environment switch: seven taps on the version line
        val version = compose.onAllNodes(hasText("BAM 0.51")).onLast()
        repeat(7) { version.performClick() }
        compose.click("Dev")
        compose.awaitText("Restart the app to use the new environment.")
        // Choosing Dev must both set the dev flag and switch the stored base URL.
        assertTrue(PreferenceHelper.isDev())
        assertEquals("https://dev-api.service.example", PreferenceHelper.baseUrl)
    }

    @Test
    fun deletingTheAccountShowsTheServersWarningsThenSignsOut() {
        val bearer = app.account("ann@example.org", subscriber = true, signedIn = true)
        // The team is created before launch, so the deletion warning names it. No albums were
        // added, which is why the text says 0.
        io { app.repository.postCreateTeam(bearer, NewTeam("Crew")) }
        openSettings()
        compose.click("Delete account")
        compose.awaitText("The team \"Crew\" and its 0 albums will be deleted.")
        compose.awaitText("Your subscription is not cancelled by deleting your account.")
        compose.click("Delete my account")
        compose.awaitText("Sign in with email")
        // After deletion the account's old credentials are refused with 422.
        assertEquals(422, signInCode("ann@example.org", AppHarness.PASSWORD))
    }

    @Test
    fun aWrongCurrentPasswordShowsTheServersErrorAndKeepsThePassword() {
        app.account("ann@example.org", signedIn = true)
        openSettings()
        compose.click("Change password")
        compose.awaitText("Current password")
        compose.type("Current password", "not-my-password")
        compose.type("New password", "another123")
        compose.type("Confirm password", "another123")
        compose.click("Save")
        compose.awaitText("The password is incorrect.")
        // The refused change must leave the old password working and the new one still refused.
        assertEquals(200, signInCode("ann@example.org", AppHarness.PASSWORD))
        assertEquals(422, signInCode("ann@example.org", "another123"))
    }
}
