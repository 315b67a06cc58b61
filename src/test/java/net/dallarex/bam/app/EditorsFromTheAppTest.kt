package net.dallarex.bam.app

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import io.mockk.coEvery
import io.mockk.mockkObject
import io.mockk.unmockkAll
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import ly.img.editor.EDITOR_ENGINE_ID
import ly.img.engine.AssetSource
import ly.img.engine.Engine
import ly.img.engine.FindAssetsQuery
import ly.img.engine.internal.android.LicenseService
import ly.img.engine.internal.model.SessionMetadata
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum
import net.dallarex.bam.data.constants.models.apiModels.createTeam.NewTeam
import net.dallarex.bam.data.constants.models.localModels.CreateContentData
import net.dallarex.bam.data.constants.models.localModels.MediaItem
import net.dallarex.bam.io
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The editors as the app opens them on its content, behind the licence check (replaced for each test's run). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class EditorsFromTheAppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = AppHarness()

    @After
    fun close() {
        app.close()
        Engine.getInstance(EDITOR_ENGINE_ID).takeIf { it.isEngineRunning() }?.stop()
        unmockkAll()
        forgetFileProviderRoots()
    }

    private fun behindLicenceCheck() {
        mockkObject(LicenseService)
        coEvery { LicenseService.unlock(any(), any(), any(), any()) } answers { SessionMetadata(secondArg(), thirdArg(), null) }
    }

    /** Clicks the last button showing [text] once it is on the screen (sheets slide in). */
    private fun tap(text: String) {
        val buttons = hasText(text) and hasClickAction()
        val height = app.context.resources.displayMetrics.heightPixels
        compose.await("the button \"$text\" on the screen") {
            compose.onAllNodes(buttons).fetchSemanticsNodes().any { it.boundsInRoot.bottom <= height }
        }
        val nodes = compose.onAllNodes(buttons).fetchSemanticsNodes()
        compose.onAllNodes(buttons)[nodes.indexOfLast { it.boundsInRoot.bottom <= height }].performSemanticsAction(SemanticsActions.OnClick)
    }

    /** A photo that [bearer]'s user adds to an album of a new team, as another device would. */
    private fun photo(bearer: String) = io {
        app.repository.postCreateTeam(bearer, NewTeam("Crew"))
        val team = app.repository.getTaxonomy(bearer)!!.body()!!.data.teams.single()
        val album = app.repository.postCreateAlbum(bearer, NewAlbum("Trip", team.id))!!.body()!!.data
        val bytes = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        val preFlight = app.repository.preFlight(bearer, "beach.jpg", "image/jpeg", bytes.size)!!.body()!!
        val upload = CreateContentData("image", "image/jpeg", listOf(album.id), null, null, preFlight,
            MultipartBody.Part.createFormData("file", "beach.jpg", bytes.toRequestBody()))
        check(app.repository.postToS3(upload)!!.isSuccessful)
        check(app.repository.createContent(bearer, upload, null, "beach.jpg", null, null, listOf(album.id))!!.isSuccessful)
    }

    /** Opens the album's first item in the detail pager. */
    private fun openFirstItem() {
        tap("Crew")
        tap("Trip")
        // the grid's cells are the nodes with a long click (selection); the photo's has no height here, as no image decodes
        val cells = SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick)
        compose.await("the album's item") { compose.onAllNodes(cells).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(cells).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        compose.await("the detail pager") { compose.onAllNodes(hasContentDescription("Favorite")).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Opens the photo editor on a photo of [bearer]'s user from the item's edit menu. */
    private fun editPhoto(bearer: String) {
        photo(bearer)
        app.launch()
        openFirstItem()
        compose.clickTopBarMenu()
        // the item's menu, once the item's details are loaded
        compose.awaitText("Original file name: beach.jpg")
        tap("Edit")
        tap("Edit image")
    }

    @Test
    fun A9_editorsFromTheApp() {
        behindLicenceCheck()
        editPhoto(app.account("ann@example.org", subscriber = true, signedIn = true))
        // the photo editor on the item; the server's stickers are among its assets
        compose.await("the photo editor", 30_000) { compose.onAllNodes(hasContentDescription("Export")).fetchSemanticsNodes().isNotEmpty() }
        var stickers: AssetSource? = null
        app.scenario!!.onActivity { stickers = it.viewModel.stickerSet.value.single() }
        assertEquals(listOf("sticker ${app.server.baseUrl}/api/stickers/1"),
            Engine.getInstance(EDITOR_ENGINE_ID).asset.findAllSources().filter { it.startsWith("sticker ") })
        assertEquals(3, io { stickers!!.findAssets(FindAssetsQuery(perPage = 10, page = 0)) }.assets.size)

        // the export comes back to the edit screen, which shares it
        compose.onAllNodes(hasContentDescription("Export")).onLast().performClick()
        compose.awaitText("Save as copy")
        compose.onAllNodes(hasContentDescription("Share")).onLast().performClick()
        var send: Intent? = null
        compose.await("the share sheet") { app.shared()?.also { send = it } != null }
        assertEquals(Intent.ACTION_SEND to "image/jpeg", send!!.action to send!!.type)
        val edited = app.context.contentResolver.openInputStream(send!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!)!!
            .use { BitmapFactory.decodeStream(it) }
        assertEquals(40 to 30, edited.width to edited.height)
        // or discards it
        compose.onAllNodes(hasContentDescription("Cancel")).onLast().performClick()
        tap("Discard")
        compose.await("the edit screen closed") { compose.onAllNodes(hasText("Save as copy")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aDesignOnTheEditScreenIsUploadedFromItsLabelledButton() {
        // a design export comes back as a "template"; its edit screen offers the upload in place of the share
        app.account("ann@example.org", subscriber = true, signedIn = true)
        app.launch()
        compose.awaitText("Library")
        app.scenario!!.onActivity {
            it.viewModel.setCreatedContentUri(MediaItem(null, "template"))
            it.viewModel.setOpenEditScreen(true)
        }
        compose.awaitText("Save as image")
        tap("Upload")
        compose.awaitText("Select team")
    }

    @Test
    fun theEditorRefusedByTheLicenceCheckShowsWhyAndCloses() {
        // no licence is configured: the engine's own check refuses it, the app shows the error and the editor closes
        editPhoto(app.account("ann@example.org", subscriber = true, signedIn = true))
        compose.awaitText("License is missing.", 30_000)
        var editorOpen = true
        compose.await("the editor closed") {
            app.scenario!!.onActivity { editorOpen = it.viewModel.openCESDK.value }
            !editorOpen
        }
        assertEquals(0, compose.onAllNodes(hasContentDescription("Export")).fetchSemanticsNodes().size)
    }
}
