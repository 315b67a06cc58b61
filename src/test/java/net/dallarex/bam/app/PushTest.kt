/*
 * Tests the app's background parts under Robolectric. The first test hands a Firebase data message
 * to the messaging service, then checks that Beams registers the signed-in user under their server
 * id. The second test checks that the activity binds a service while it is shown and unbinds once
 * it is moved back to CREATED.
 */
package net.dallarex.bam.app

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.Lifecycle
import com.pusher.pushnotifications.PushNotifications
import net.dallarex.bam.MyFirebaseMessagingService
import net.dallarex.bam.io
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class PushTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = AppHarness()

    @After
    fun close() = app.close()

    @Test
    fun A15_push() {
        // a data message as Firebase delivers it to the app's messaging service
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // The intent is built as Firebase delivers a message and passed to handleIntent, the
        // service's public entry point.
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "m1").putExtra("team", "Crew"))
        // Exactly one entry must be logged under the firebaseOne tag, with the message boo.
        assertEquals(listOf("boo"), ShadowLog.getLogsForTag("firebaseOne").map { it.msg })

        // Beams registers the signed-in user with a token from the app's server
        val bearer = app.account("ann@example.org", signedIn = true)
        val id = io { app.repository.getUserData(bearer)!!.body()!!.data.id }
        // Beams' state is cleared before launch, so a matching userId can only come from this
        // run's registration.
        PushNotifications.clearAllState()
        app.launch()
        compose.await("the user registered with Beams") { PushNotifications.userId == id }
    }

    @Test
    fun A16_foregroundService() {
        app.account("ann@example.org", signedIn = true)
        val scenario = app.launch()
        compose.awaitText("Calendar")
        // The shadow application records every service connection bound and unbound through the
        // app's context.
        val application = shadowOf(app.context)
        // The activity itself is the ServiceConnection, so it must be among the bound connections.
        scenario.onActivity { assertTrue(it in application.boundServiceConnections) }
        // Moving the activity to CREATED stops it. Afterwards it must be among the unbound
        // connections and no longer among the bound ones.
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.onActivity {
            assertTrue(it in application.unboundServiceConnections)
            assertTrue(it !in application.boundServiceConnections)
        }
    }
}
