/*
 * Exercises MainViewModel, made through its generated factory over a real Repository, interceptor
 * and Room database, against BackendServer. It calls the view model's public actions and then
 * polls its observable state. The init block keeps a fixed order: preferences and base URL first,
 * then Intercom and the push reset, then the network and database chain, and the view model last.
 * Each test creates accounts directly through Repository with account(), which verifies the email
 * and then wipes the stored user so the device starts signed out. Only after that does the test
 * sign in through the view model, and waitFor advances the main looper until each expected state
 * appears.
 */
package net.dallarex.bam.viewModels

import android.app.Application
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.pusher.pushnotifications.PushNotifications
import io.intercom.android.sdk.Intercom
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import java.time.Year
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ly.img.editor.core.library.LibraryContent
import ly.img.editor.core.library.data.AssetSourceType
import ly.img.engine.FindAssetsQuery
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum
import net.dallarex.bam.data.constants.models.apiModels.createTeam.NewTeam
import net.dallarex.bam.data.constants.models.localModels.AlbumInvite
import net.dallarex.bam.data.constants.models.localModels.TeamInvite
import net.dallarex.bam.data.constants.models.localModels.calendarBody.CreateCalendarBody
import net.dallarex.bam.database.MBCDatabase
import net.dallarex.bam.di.DatabaseModule
import net.dallarex.bam.di.NetworkModule
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.io
import net.dallarex.bam.network.Repository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The view model built as Hilt builds it (MainViewModel_Factory over NetworkModule's and DatabaseModule's providers)
 * against the server stand-in, with its user data observed as the screens observe it.
 */
@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    /**
     * A fresh server and database are made for every test instance, and stop closes both.
     */
    private val server = BackendServer.start()
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val database: MBCDatabase
    private val repository: Repository
    private val viewModel: MainViewModel

    init {
        PreferenceHelper.init(context)
        PreferenceHelper.baseUrl = server.baseUrl
        // as Application.onCreate does; the push stand-in keeps its interests for the whole run
        Intercom.initialize(context, "INTERCOM_API_KEY", "INTERCOM_APP_ID")
        PushNotifications.clearAllState()
        val interceptor = NetworkModule.provideHostSelectionInterceptor(NetworkModule.providePreferences())
        database = DatabaseModule.provideAppDatabase(context)
        repository = Repository(NetworkModule.provideApiService(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(interceptor))), database)
        // The interceptor passed here is the same instance the OkHttp client above was built with.
        viewModel = MainViewModel_Factory.newInstance(repository, interceptor, SavedStateHandle(), context)
    }

    @After
    fun stop() {
        database.close()
        server.stop()
    }

    /** Runs the main looper until [done] holds (the view model posts to it and reads Room's LiveData from it). */
    private fun waitFor(what: String, done: () -> Boolean) {
        // The loop gives up after at most 1500 rounds with a 20 ms sleep each, so about 30 seconds
        // plus looper work, and the AssertionError names what was awaited.
        repeat(1500) {
            // Idling first runs the tasks already posted to the main looper, so the condition
            // reads state that includes their results.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** A registered account with a verified email that is not signed in on this device; its bearer header. */
    private fun account(email: String, subscriber: Boolean = false): String = io {
        // The returned token belongs to the new account, but it is used only for the verification
        // request and for the header this function returns.
        val token = repository.register("Ann", email, "secret123", true, false)!!.body()!!.data.token
        (URL(server.mailsTo(email).single()).openConnection() as HttpURLConnection).run {
            // Backend mails one verification link on register, so single() holds for a fresh
            // address. Reading responseCode performs the GET that marks the email verified, and
            // the 200 assertion confirms it.
            setRequestProperty("Authorization", "Bearer $token")
            assertEquals(200, responseCode)
        }
        // Backend's team creation, team invites and team album rules check this subscriber flag.
        server.setSubscriber(email, subscriber)
        // Removes any user row that the Repository calls above left in Room, so the view model
        // starts signed out.
        database.getMbcDao().deleteUserData()
        "Bearer $token"
    }

    private fun signIn(email: String) {
        // observed from here on, as the screens do once the app starts: the rows that account() wrote and
        // deleted were never delivered, so the first user it shows is the signed-in one
        viewModel.userData.observeForever {}
        viewModel.login(email, "secret123")
        // The loading check matters because the email can already match while the login is still
        // in progress.
        waitFor("the signed-in user") { viewModel.userData.value?.email == email && !viewModel.isLoading.value }
    }

    /** A team "Crew" of [owner]'s, made on another device; its id. */
    private fun team(owner: String): String = io {
        // The team is made through Repository with the owner's header rather than through the view
        // model. Its id is then read back from the taxonomy, where it is the owner's only team.
        repository.postCreateTeam(owner, NewTeam("Crew"))
        repository.getTaxonomy(owner)!!.body()!!.data.teams.single().id
    }

    @Test
    fun loginFillsUserDataAndSubscribesToTheUsersInterests() {
        account("ann@example.org")
        signIn("ann@example.org")
        val user = viewModel.userData.value!!
        assertTrue(user.token!!.isNotEmpty())
        // Interests are awaited separately from login. Backend lists "user-<id>" among every
        // user's interests, followed by one "team-<id>" for each team the user belongs to.
        waitFor("the user's push interests") { "user-${user.id}" in PushNotifications.getDeviceInterests() }
        // A successful login leaves the dialog closed.
        assertEquals(false, viewModel.showDialogModal.value)
    }

    @Test
    fun loginWithAWrongPasswordShowsTheServersMessage() {
        account("ann@example.org")
        // Observed, as in signIn, so that userData is active. The null asserted at the end then
        // means no user was delivered, not that the LiveData was never loaded.
        viewModel.userData.observeForever {}
        viewModel.login("ann@example.org", "wrong-password")
        // The title is checked too, so the wait ends only once the dialog has content to compare.
        waitFor("the error dialog") { viewModel.showDialogModal.value && viewModel.dialogData.value.title != null }
        assertEquals(context.getString(R.string.error), viewModel.dialogData.value.title)
        // Backend's /api/me answers a wrong password with 422 and exactly this message under the
        // email field, and the view model is expected to show it unchanged.
        assertEquals("These credentials do not match our records.", viewModel.dialogData.value.message)
        assertNull(viewModel.userData.value)
    }

    @Test
    fun creatingATeamWithoutSubscriptionOffersThePaywall() {
        account("ann@example.org")
        signIn("ann@example.org")
        // account() leaves this user as a non-subscriber, so Backend answers 402 and the test
        // expects the paywall offer.
        viewModel.postTeam(NewTeam("Crew"))
        waitFor("the paywall dialog") { viewModel.showDialogModal.value && viewModel.dialogData.value.openPaywall == true }
        assertEquals(context.getString(R.string.requires_pro), viewModel.dialogData.value.title)
    }

    @Test
    fun fileImportedIntoANewTeamAlbumIsUploaded() {
        // A subscriber, because the team created below requires one.
        val bearer = account("ann@example.org", subscriber = true)
        signIn("ann@example.org")
        // the screens collect these flows while they show them
        val screens = CoroutineScope(Dispatchers.IO).apply {
            launch { viewModel.taxonomyData.collect {} }
            launch { viewModel.viewTeamData.collect {} }
        }
        viewModel.postTeam(NewTeam("Crew"))
        waitFor("the new team") { viewModel.taxonomyData.value.teams.isNotEmpty() }
        val teamId = viewModel.taxonomyData.value.teams.single().id
        // Besides the id match, which excludes a stale team view, opening the team must also raise
        // openAlbumsView.
        viewModel.getViewTeamData(teamId)
        waitFor("the team view") { viewModel.openAlbumsView.value && viewModel.viewTeamData.value.id == teamId }
        // The album belongs to the new team. Backend requires at least the admin rank in that
        // team, and the owner has it.
        viewModel.postAlbum(NewAlbum("Trip", teamId))
        waitFor("the new album") { viewModel.viewTeamData.value.albums.isNotEmpty() }
        val album = viewModel.viewTeamData.value.albums.single()
        // Once the album id is known, the collectors are no longer needed, and cancelling the
        // scope stops both coroutines.
        screens.cancel()

        // The file lies under cacheDir/images, and its URI uses the app's fileprovider authority.
        // getUriForFile throws IllegalArgumentException when no configured path covers the file.
        val file = File(context.cacheDir, "images/hello.txt").apply { parentFile!!.mkdirs(); writeText("hello") }
        viewModel.setImportMediaUriList(listOf(FileProvider.getUriForFile(context, "net.dallarex.bam.fileprovider", file)), type = "file")
        viewModel.setUploadAlbums(listOf(album.id))
        // Both setters are awaited before the import starts, so importMediaLoop sees the chosen
        // file and album.
        waitFor("the chosen file and album") { viewModel.importMediaUriList.value.size == 1 && viewModel.uploadAlbums.value == listOf(album.id) }
        viewModel.importMediaLoop(context)
        // preflight, upload and create count three steps; the last one empties the import list again
        waitFor("the finished upload") { viewModel.importMediaUriList.value.isEmpty() && viewModel.uploadJobs.value.isEmpty() }

        // Checked through Repository with the owner's header, which does not depend on the view
        // model's state.
        val listed = io { repository.getContent(null, bearer, albumId = album.id) }!!.body()!!.data
        assertEquals(listOf("hello.txt"), listed.map { it.original_filename })
    }

    @Test
    fun notificationCountShowsUnreadNoticesUntilTheyAreRead() {
        val owner = account("ann@example.org", subscriber = true)
        val guest = account("bob@example.org")
        io {
            repository.postCreateTeam(owner, NewTeam("Crew"))
            val teamId = repository.getTaxonomy(owner)!!.body()!!.data.teams.single().id
            // The invite is neither elevated nor reusable. When the guest accepts it, Backend
            // gives the guest the member role and, because the guest had no role before, posts one
            // "invite_accepted" notice to the inviter, the owner.
            val invite = repository.postTeamInvite(owner, teamId, TeamInvite())!!.body()!!.data
            repository.acceptInvite(guest, invite.id)
            // Clears the user row that the Repository calls may have left, as account() does,
            // before signing in through the view model.
            database.getMbcDao().deleteUserData()
        }
        signIn("ann@example.org")
        viewModel.getNotificationCount()
        // The owner's only notice is the invite acceptance, and it stays unread until it is
        // marked.
        waitFor("the count") { viewModel.notificationsMeta.value.total == 1 }
        assertEquals(1, viewModel.notificationsMeta.value.unread)

        viewModel.markNotificationsRead()
        // Backend's POST /api/notifications only sets a read time on the unread notices and
        // removes none, so total stays 1.
        waitFor("the read notices") { viewModel.notificationsMeta.value.unread == 0 }
        assertEquals(1, viewModel.notificationsMeta.value.total)
    }

    @Test
    fun anEventOverNewYearIsListedOnEachOfItsDays() {
        // a year whose leap status differs from this year's
        val year = (1..4).map { LocalDate.now().year - it }.first { Year.isLeap(it.toLong()) != LocalDate.now().isLeapYear }
        val owner = account("ann@example.org", subscriber = true)
        val team = team(owner)
        // all day from 30 December to 1 January (a date-only end is the day after the last)
        io { repository.createCalendarEvent(owner, CreateCalendarBody("event", "Trip", null, team, start_date = "$year-12-30", end_date = "${year + 1}-01-02")) }
        signIn("ann@example.org")
        // This is 30 December at the start of the day in the device's zone, the event's first day.
        viewModel.setCalendarSelection(LocalDate.of(year, 12, 30).atStartOfDay(ZoneId.systemDefault()).toOffsetDateTime(), getToday = true)
        waitFor("the trip's days") { viewModel.allEvents.value.isNotEmpty() }
        // The keys are day-of-year numbers. In a non-leap year, 30 and 31 December are days 364
        // and 365 and 1 January is day 1, which gives {364, 365, 1}. A leap year gives {365, 366,
        // 1}. The date-only end of 2 January is exclusive, so three days are expected.
        assertEquals((0L..2L).map { LocalDate.of(year, 12, 30).plusDays(it).dayOfYear }.toSet(), viewModel.allEvents.value.keys)
    }

    @Test
    fun theServersStickerSetIsASectionOfTheEditorsStickersInOnePage() {
        account("ann@example.org")
        signIn("ann@example.org")
        viewModel.getStickerTaxonomy()
        val sections = { (viewModel.stickerLibrary.value?.contents as? LibraryContent.Sections)?.sections.orEmpty() }
        waitFor("the custom images section") { sections().lastOrNull()?.title == R.string.custom_images }
        // Backend serves one sticker set, "Shapes", so single() picks it.
        val source = viewModel.stickerSet.value.single()
        assertEquals(listOf(AssetSourceType(source.sourceId)), sections().last().sources)
        // The set has 3 stickers, which all fit on page 0 with 10 per page, so nextPage is -1 and
        // no further page follows.
        assertEquals(-1, io { source.findAssets(FindAssetsQuery(perPage = 10, page = 0)) }.nextPage)
    }

    @Test
    fun deletingAnAlbumDeletedElsewhereShowsTheErrorAndEndsLoading() {
        val owner = account("ann@example.org", subscriber = true)
        val team = team(owner)
        // The album is made and then deleted through Repository before sign-in, so its id names
        // nothing and Backend's album lookup fails.
        val album = io { repository.postCreateAlbum(owner, NewAlbum("Trip", team))!!.body()!!.data.id.also { repository.deleteAlbum(owner, it) } }
        signIn("ann@example.org")
        // the sign-in's user data load clears the loading flag right after this subscription
        waitFor("the user's push interests") { "team-$team" in PushNotifications.getDeviceInterests() }
        // Backend answers this delete with 404 and "Album not found.", the message the next wait
        // expects.
        viewModel.deleteAlbumById(album)
        waitFor("the error dialog") { viewModel.showDialogModal.value && viewModel.dialogData.value.message == "Album not found." }
        // Even though the delete fails, the loading flag must still be cleared.
        waitFor("the end of loading") { !viewModel.isLoading.value }
    }

    @Test
    fun removingAnAlbumMemberReloadsThatAlbumsMembers() {
        val owner = account("ann@example.org", subscriber = true)
        val guest = account("bob@example.org")
        val team = team(owner)
        val album = io {
            val album = repository.postCreateAlbum(owner, NewAlbum("Trip", team))!!.body()!!.data.id
            // A non-elevated album invite makes the guest a viewer. Backend's album member list
            // joins the team's roles with the album's own roles, so it has 2 entries: the owner
            // and Bob.
            repository.acceptInvite(guest, repository.postAlbumInvite(owner, album, AlbumInvite())!!.body()!!.data.id)
            album
        }
        signIn("ann@example.org")
        // the members screen collects them while it shows them
        val screen = CoroutineScope(Dispatchers.IO).apply { launch { viewModel.teamMembers.collect {} } }
        val members = { viewModel.teamMembers.value.orEmpty() }
        viewModel.getAlbumMembers(album)
        waitFor("the album's members") { members().size == 2 }
        // The owner's team rank of 4 makes her a manager for Backend's removeMember, so removing
        // another member is allowed.
        viewModel.removeAlbumMember(album, members().single { it.email == "bob@example.org" }.id)
        // Ann is still listed through her team role after Bob's album role is removed.
        waitFor("the members without Bob") { members().map { it.email } == listOf("ann@example.org") }
        screen.cancel()
    }
}
