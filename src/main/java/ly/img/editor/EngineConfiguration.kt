package ly.img.editor

import ly.img.editor.core.EditorScope
import ly.img.editor.core.engine.EngineRenderTarget
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.engine.AssetDefinition

/**
 * How an editor starts and runs its engine, and what it hands back to its caller.
 *
 * @param license the licence that the engine starts with; the engine refuses to start without a valid one.
 * @param userId the id of the user, handed to the engine on start.
 * @param renderTarget the view that the engine renders the canvas into.
 * @param onCreate loads the scene (and registers the asset sources that the editor shows) once the
 * engine has started.
 * @param onExport exports the scene; the navigation bar's export button calls it.
 * @param onUpload gets each asset that the user uploads from the device and returns the asset to add.
 * @param onClose runs when the user closes the editor (the second argument tells whether by the
 * system's back); the editor closes once it returns, and stays open if it throws a
 * CancellationException.
 * @param onError gets what went wrong: a failed engine start or scene load closes the editor after it.
 */
class EngineConfiguration(
    val license: String,
    val userId: String? = null,
    val renderTarget: EngineRenderTarget = EngineRenderTarget.SURFACE_VIEW,
    val onCreate: suspend (scope: EditorScope) -> Unit,
    val onExport: suspend (scope: EditorScope) -> Unit = {},
    val onUpload: suspend (scope: EditorScope, asset: AssetDefinition, sourceType: UploadAssetSourceType) -> AssetDefinition =
        { _, asset, _ -> asset },
    val onClose: suspend (scope: EditorScope, systemEvent: Boolean) -> Unit = { _, _ -> },
    val onError: suspend (scope: EditorScope, throwable: Throwable) -> Unit = { _, _ -> },
)
