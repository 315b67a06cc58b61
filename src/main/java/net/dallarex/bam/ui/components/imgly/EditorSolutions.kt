/*
 * Hosts the photo, video and design editors with a shared setup. Each one registers the view
 * model's sticker sources on create, uses a library whose sticker tab is the view model's sticker
 * category, and shows engine errors in the view model's dialog. An export becomes a FileProvider
 * URI, the editor's open flag is cleared, and the result is handed to the edit screen through
 * showEdit. The photo and video editors open the URI in createdContentUri, or sourceUri when that
 * has none. The design editor opens the template of the detail pager's current page and is
 * assembled directly from DesignUi inside its own theme and scope.
 */
package net.dallarex.bam.ui.components.imgly

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import androidx.navigation.NavHostController
import java.io.File
import java.nio.ByteBuffer
import ly.img.editor.EditorConfiguration
import ly.img.editor.EditorDefaults
import ly.img.editor.EditorUiState
import ly.img.editor.EngineConfiguration
import ly.img.editor.PhotoEditor
import ly.img.editor.VideoEditor
import ly.img.editor.VideoExportStatus
import ly.img.editor.core.EditorScope
import ly.img.editor.core.library.AssetLibrary
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.theme.EditorTheme
import ly.img.editor.core.ui.scope.EditorScope
import ly.img.editor.design.DesignUi
import ly.img.editor.rememberEditorScope
import ly.img.editor.rememberForDesign
import ly.img.editor.rememberForPhoto
import ly.img.editor.rememberForVideo
import ly.img.engine.DesignBlockType
import ly.img.engine.Engine
import ly.img.engine.FillType
import ly.img.engine.MimeType
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.MediaItem
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.viewModels.MainViewModel

/**
 * The editors' licence. None is configured in this build, so the engine refuses to start: the editor
 * reports the LicenseValidationException through onError (shown as the error dialog) and closes.
 */
private const val EDITOR_LICENSE = ""

/** The default library with the server's sticker sets (the view model's sticker category) as its stickers. */
private fun stickerLibrary(stickers: LibraryCategory?): AssetLibrary {
    // With no sticker category from the server, the default library is returned unchanged.
    val default = AssetLibrary.getDefault()
    if (stickers == null) return default
    // The server category replaces the default stickers in two places: in the tab list, where map
    // keeps its position, and in the stickers slot. Every other category is taken from the default
    // library.
    return AssetLibrary(
        tabs = { mode -> default.tabs(mode).map { if (it == LibraryCategory.stickers) stickers else it } },
        elements = default.elements,
        shapes = default.shapes,
        stickers = { stickers },
        stickersAndShapes = default.stickersAndShapes,
        overlays = default.overlays,
        audios = default.audios,
    )
}

/**
 * Shorthand used by the onCreate and onExport callbacks to reach the engine from the scope they
 * receive.
 */
private val EditorScope.engine: Engine
    get() = editorContext.engine

/** The sticker sources are registered with the engine before the scene is made. */
private fun EditorScope.addStickerSources(viewModel: MainViewModel) {
    val engine = editorContext.engine
    // Only sets whose sourceId is not yet among the engine's sources are added, so each id is
    // registered at most once per engine.
    val registered = engine.asset.findAllSources()
    viewModel.stickerSet.value.filter { it.sourceId !in registered }.forEach { engine.asset.addSource(it) }
}

/** An export lands in the cache, shared through the app's FileProvider so that the upload chain can read it. */
private fun Context.exportFile(buffer: ByteBuffer, name: String): Uri {
    // Exports go under cacheDir/edits, and mkdirs creates that folder on the first export. The
    // names carry the current milliseconds, so a later export gets a new file unless it falls in
    // the same millisecond, in which case it overwrites.
    val file = File(cacheDir, "edits/$name").apply { parentFile?.mkdirs() }
    // use closes the channel, and with it the stream, even when the write throws.
    file.outputStream().channel.use { it.write(buffer) }
    // getUriForFile throws IllegalArgumentException if the authority or the file's folder is not
    // configured for the app's provider.
    return FileProvider.getUriForFile(this, "net.dallarex.bam.fileprovider", file)
}

/** What an editor exported goes to the edit screen, which uploads, shares or discards it. */
private fun MainViewModel.showEdit(item: MediaItem) {
    // The item is stored before the edit screen is opened, so that screen finds it already set.
    setCreatedContentUri(item)
    setOpenEditScreen(true)
}

private fun MainViewModel.editorError(context: Context, throwable: Throwable) {
    // Throwables without a message fall back to toString, so the dialog is never given a null
    // message.
    setDialogModal(Dialog(title = context.getString(R.string.error), message = throwable.message ?: throwable.toString()))
}

/** The photo editor on the image the content menu handed over (createdContentUri). */
@Composable
fun PhotoEditorSolution2(navController: NavHostController, viewModel: MainViewModel) {
    val context = LocalContext.current
    // requireNotNull in onCreate throws when both createdContentUri's uri and sourceUri are null.
    val source = viewModel.createdContentUri.collectAsState().value
    val stickers = viewModel.stickerLibrary.collectAsState().value
    // On export, only the first page is written, as JPEG. The photo editor's flag is cleared
    // before the edit screen is shown.
    PhotoEditor(
        engineConfiguration = EngineConfiguration(
            license = EDITOR_LICENSE,
            userId = viewModel.userData.value?.id,
            onCreate = { scope ->
                scope.addStickerSources(viewModel)
                scope.engine.scene.createFromImage(requireNotNull(source.uri ?: viewModel.sourceUri.value))
            },
            onExport = { scope ->
                val engine = scope.engine
                val page = engine.scene.getPages().first()
                val uri = context.exportFile(engine.block.export(page, MimeType.JPEG), "photo-${System.currentTimeMillis()}.jpg")
                viewModel.setOpenCESDK(false)
                viewModel.showEdit(MediaItem(uri, "image/jpeg"))
            },
            onError = { _, throwable -> viewModel.editorError(context, throwable) },
        ),
        configuration = EditorConfiguration.rememberForPhoto(library = stickerLibrary(stickers)),
        onClose = { viewModel.setOpenCESDK(false) },
    )
}

/** The video editor on the video the content menu handed over; the exported video goes to the edit screen. */
@Composable
fun VideoEditorSolution(navController: NavHostController, viewModel: MainViewModel) {
    val context = LocalContext.current
    // The same source fallback as the photo editor applies, but the video's export arrives through
    // onEvent rather than through onExport.
    val source = viewModel.createdContentUri.collectAsState().value
    val stickers = viewModel.stickerLibrary.collectAsState().value
    VideoEditor(
        engineConfiguration = EngineConfiguration(
            license = EDITOR_LICENSE,
            userId = viewModel.userData.value?.id,
            onCreate = { scope ->
                scope.addStickerSources(viewModel)
                scope.engine.scene.createFromVideo(requireNotNull(source.uri ?: viewModel.sourceUri.value))
            },
            onError = { _, throwable -> viewModel.editorError(context, throwable) },
        ),
        configuration = EditorConfiguration.rememberForVideo(
            library = stickerLibrary(stickers),
            onEvent = { state, event ->
                EditorDefaults.onEvent(editorContext.activity, state, event).also {
                    // EditorDefaults.onEvent returns the new state, which is compared with the
                    // state before the event. Only the step from not-Success to Success hands the
                    // file over, so later events that keep Success do not repeat the handover.
                    val status = it.videoExportStatus
                    if (status is VideoExportStatus.Success && state.videoExportStatus !is VideoExportStatus.Success) {
                        // The editor writes the exported file itself; it is wrapped in the same
                        // provider authority as the photo export.
                        val uri = FileProvider.getUriForFile(context, "net.dallarex.bam.fileprovider", status.file)
                        viewModel.setOpenVESDK(false)
                        viewModel.showEdit(MediaItem(uri, "video"))
                    }
                }
            },
        ),
        onClose = { viewModel.setOpenVESDK(false) },
    )
}

/** The design editor on the template of the detail pager's page (a new page when it has none). */
@Composable
fun DesignEditorSolution(viewModel: MainViewModel) {
    val context = LocalContext.current
    val contentData = viewModel.contentData.collectAsState().value
    val page = viewModel.detailPagerPage.collectAsState().value
    val stickers = viewModel.stickerLibrary.collectAsState().value
    // getOrNull returns null for a page outside contentData, as does an item with no full value.
    // Either case builds a blank scene instead.
    val template = contentData.getOrNull(page)?.full
    val engineConfiguration = EngineConfiguration(
        license = EDITOR_LICENSE,
        userId = viewModel.userData.value?.id,
        onCreate = { scope ->
            scope.addStickerSources(viewModel)
            val engine = scope.engine
            if (template != null) {
                // full is parsed as a URI string and handed to scene.load.
                engine.scene.load(Uri.parse(template))
            } else {
                // A new scene holds a stack, which holds a single 1080 by 1080 page with a colour
                // fill.
                val scene = engine.scene.create()
                val stack = engine.block.create(DesignBlockType.Stack).also { engine.block.appendChild(scene, it) }
                engine.block.create(DesignBlockType.Page).also {
                    engine.block.setWidth(it, 1080F)
                    engine.block.setHeight(it, 1080F)
                    engine.block.setFill(it, engine.block.createFill(FillType.Color))
                    engine.block.appendChild(stack, it)
                }
            }
        },
        onExport = { scope ->
            val engine = scope.engine
            val uri = context.exportFile(engine.block.export(engine.scene.getPages().first(), MimeType.PNG), "design-${System.currentTimeMillis()}.png")
            viewModel.setOpenDesignEditor(false)
            viewModel.showEdit(MediaItem(uri, "template"))
        },
        onClose = { _, _ -> viewModel.setOpenDesignEditor(false) },
        onError = { _, throwable -> viewModel.editorError(context, throwable) },
    )
    // The editor's theme follows the dark mode of the design configuration.
    val configuration = EditorConfiguration.rememberForDesign(library = stickerLibrary(stickers))
    EditorTheme(useDarkTheme = configuration.uiMode.useDarkTheme) {
        // One scope is remembered for this engine configuration and configuration pair. DesignUi
        // receives that scope and the engine configuration's callbacks directly.
        val scope = rememberEditorScope(engineConfiguration, configuration)
        EditorScope(scope) {
            DesignUi(
                initialExternalState = configuration.initialState,
                renderTarget = engineConfiguration.renderTarget,
                editorScope = scope,
                onCreate = engineConfiguration.onCreate,
                onExport = engineConfiguration.onExport,
                onUpload = engineConfiguration.onUpload,
                onClose = engineConfiguration.onClose,
                onError = engineConfiguration.onError,
                onEvent = { state, event -> configuration.onEvent(this, state as EditorUiState, event) },
                close = { viewModel.setOpenDesignEditor(false) },
            )
        }
    }
}
