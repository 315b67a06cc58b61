package net.dallarex.bam.app

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import android.content.Intent
import android.provider.CalendarContract
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import net.dallarex.bam.data.constants.models.apiModels.createTeam.NewTeam
import net.dallarex.bam.data.constants.models.localModels.calendarBody.CreateCalendarBody
import net.dallarex.bam.data.constants.models.localModels.calendarBody.GetCalendarBody
import net.dallarex.bam.io
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class CalendarTest {
    @get:Rule
    val compose = appComposeRule()
    private val app = AppHarness()

    @After
    fun close() = app.close()

    private fun calendar(bearer: String) = io {
        val now = OffsetDateTime.now()
        app.repository.getCalendar(bearer, GetCalendarBody(now.minusMonths(1).toString(), now.plusMonths(1).toString(), null))!!.body()!!.data
    }

    private fun events(bearer: String) = calendar(bearer).associate { team -> team.name to team.events.map { it.title } }

    /** The one event that the server holds. */
    private fun event(bearer: String) = calendar(bearer).flatMap { it.events }.single()

    /** The event dialog closes (its fields hold the texts that the day's list shows next). */
    private fun awaitClosed() = compose.await("the event dialog to close") { compose.texts("Title").fetchSemanticsNodes().isEmpty() }

    @Test
    fun A10_calendar() {
        val bearer = app.account("ann@example.org", subscriber = true, signedIn = true)
        io { app.repository.postCreateTeam(bearer, NewTeam("Crew")) }
        app.launch()
        compose.awaitText("Calendar")
        compose.click("Calendar")
        compose.awaitText("No events")

        // create
        compose.onNodeWithContentDescription("FAB.").performClick()
        compose.awaitText("Title")
        compose.type("Title", "Standup")
        compose.type("Details", "Room 4")
        compose.click("Save")
        awaitClosed()
        compose.awaitText("Standup")
        assertEquals(mapOf("Crew" to listOf("Standup")), events(bearer))
        assertEquals("Room 4", event(bearer).details)

        // open it: add it to the device calendar
        compose.click("Standup")
        compose.awaitText("Calendar +")
        compose.click("Calendar +")
        var insert = Intent()
        app.scenario!!.onActivity { insert = shadowOf(it).nextStartedActivity }
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals("Standup", insert.getStringExtra(CalendarContract.Events.TITLE))

        // edit
        compose.click("Edit")
        compose.onAllNodes(hasText("Title") and hasSetTextAction()).onLast().performTextReplacement("Standup moved")
        compose.click("Save")
        awaitClosed()
        compose.awaitText("Standup moved")
        assertEquals(mapOf("Crew" to listOf("Standup moved")), events(bearer))

        // delete
        compose.click("Standup moved")
        compose.awaitText("Delete")
        compose.click("Delete")
        compose.awaitText("Delete event?")
        compose.click("This event will be deleted.")
        compose.awaitText("No events")
        assertEquals(mapOf("Crew" to emptyList<String>()), events(bearer))
    }

    @Test
    fun confirmingTheEndDateOfATimedEventKeepsIt() {
        val bearer = app.account("ann@example.org", subscriber = true, signedIn = true)
        val start = LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toOffsetDateTime()
        io {
            app.repository.postCreateTeam(bearer, NewTeam("Crew"))
            val team = app.repository.getTaxonomy(bearer)!!.body()!!.data.teams.single().id
            app.repository.createCalendarEvent(bearer, CreateCalendarBody("event", "Standup", null, team,
                start_time = start.toString(), end_time = start.plusMinutes(30).toString()))
        }
        app.launch()
        compose.awaitText("Calendar")
        compose.click("Calendar")
        compose.click("Standup")
        compose.awaitText("Calendar +")
        compose.click("Edit")
        // the end date (the last of the two dates) in its picker, confirmed as it opens
        compose.click(start.format(DateTimeFormatter.ofPattern("MMM dd, yyyy")))
        compose.click("Done")
        compose.click("Save")
        awaitClosed()
        assertEquals(start.plusMinutes(30).toInstant(), OffsetDateTime.parse(event(bearer).end).toInstant())
    }

    @Test
    fun theFilterShowsTheChosenTeamsEventsOnly() {
        val bearer = app.account("ann@example.org", subscriber = true, signedIn = true)
        io {
            app.repository.postCreateTeam(bearer, NewTeam("Crew"))
            app.repository.postCreateTeam(bearer, NewTeam("Band"))
            val now = OffsetDateTime.now()
            app.repository.getTaxonomy(bearer)!!.body()!!.data.teams.forEach { team ->
                val title = if (team.name == "Crew") "Standup" else "Gig"
                app.repository.createCalendarEvent(bearer, CreateCalendarBody("event", title, null, team.id,
                    start_time = now.toString(), end_time = now.plusMinutes(30).toString()))
            }
        }
        app.launch()
        compose.awaitText("Calendar")
        compose.click("Calendar")
        compose.awaitText("Standup")
        compose.awaitText("Gig")

        compose.onNodeWithContentDescription("filter").performClick()
        compose.awaitText("Apply")
        compose.click("Band")
        compose.click("Apply")
        compose.awaitGone("Standup")
        compose.awaitText("Gig")
    }
}
