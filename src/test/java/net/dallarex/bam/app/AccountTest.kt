/*
 * Drives the app's account flows through its Compose UI on a phone configuration: registration
 * confirmed by a mailed link, a password reset, Google sign-up and sign-in, a cut-short verify
 * link, and sign-in errors. AppHarness launches the app, opens links and holds a server whose sent
 * mails can be read; it is closed after each test. appComposeRule supplies helpers that type into
 * fields by label, click by text and wait for text. Each part of the long flow ends in logOut,
 * which returns to the start screen, so the next part starts from the same place.
 */
package net.dallarex.bam.app

import android.accounts.Account
import android.accounts.AccountManager
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class AccountTest {
    @get:Rule
    val compose = appComposeRule()
    /**
     * Closed after each test by close.
     */
    private val app = AppHarness()

    @After
    fun close() = app.close()

    /**
     * Fills the email form and submits it; the caller waits for the outcome.
     */
    private fun signIn(email: String, password: String) {
        compose.type("Email", email)
        compose.type("Password", password)
        compose.click("Log in")
    }

    /**
     * The first Log out opens a confirmation and the second confirms it; waiting for the Google
     * button means the start screen is back.
     */
    private fun logOut() {
        compose.click("Settings")
        compose.click("Log out")
        compose.click("Log out")
        compose.awaitText("Sign in with Google")
    }

    /**
     * The first toggleable node on the form is the terms checkbox.
     */
    private fun acceptTerms() = compose.onAllNodes(isToggleable()).onFirst().performClick()

    @Test
    fun A2_account() {
        // Launched with no account, so the start screen shows.
        app.launch()
        // registration: the mailed link verifies the account, which opens the home screen
        compose.click("Create account")
        compose.type("Name", "Bob")
        compose.type("Email", "bob@example.org")
        compose.type("Password", "bob-secret")
        compose.type("Confirm password", "bob-secret")
        acceptTerms()
        compose.click("Register")
        compose.awaitText("Please check your email.")
        // Opening the newest mail to bob follows its verification link, which signs him in to the
        // Library.
        app.open(app.server.mailsTo("bob@example.org").last())
        compose.awaitText("Library")
        logOut()

        // a forgotten password: the mailed link opens the reset screen; the new password signs in
        compose.click("Sign in with email")
        compose.click("Forgot password")
        compose.type("Email", "bob@example.org")
        compose.click("Reset password")
        compose.awaitText("Please check your email.")
        // The newest mail now holds the reset link, which opens the new-password form.
        app.open(app.server.mailsTo("bob@example.org").last())
        compose.type("New password", "another-secret")
        compose.type("Confirm password", "another-secret")
        compose.click("Save")
        compose.awaitText("You can log in now.")
        compose.click("OK")
        compose.click("Sign in with email")
        signIn("bob@example.org", "another-secret")
        compose.awaitText("Library")
        logOut()

        // Google: an account the server doesn't know registers with the terms; then it signs in
        shadowOf(AccountManager.get(app.context)).addAccount(Account("carol@example.org", "com.google"))
        compose.click("Sign in with Google")
        compose.awaitText("Register with Google")
        acceptTerms()
        compose.click("Sign up with Google")
        compose.awaitText("Library")
        logOut()
        // The account now exists on the server, so Google sign-in goes straight to the Library.
        compose.click("Sign in with Google")
        compose.awaitText("Library")
    }

    @Test
    fun aVerifyLinkCutShortOpensTheSignIn() {
        // The verify path with none of its link parameters lands on the sign-in screen.
        app.open("${app.server.baseUrl}/email/verify")
        compose.awaitText("Sign in with Google")
    }

    @Test
    fun signInErrorsShowTheCodesMessages() {
        // The account exists on the server, but the device has no Google account.
        app.account("ann@example.org")
        app.launch()
        // no Google account on the device: the sign-in service's answer
        compose.click("Sign in with Google")
        compose.awaitText("No Google account is available on this device.")
        // Dismisses the error dialog before trying email sign-in.
        compose.click("OK")
        // empty fields: the form's own errors, nothing is sent
        compose.click("Sign in with email")
        compose.click("Log in")
        compose.awaitText("Please enter a valid email address.")
        compose.awaitText("The password must be at least 8 characters.")
        // a wrong password: the server's error
        signIn("ann@example.org", "not-the-password")
        compose.awaitText("These credentials do not match our records.")
    }
}
