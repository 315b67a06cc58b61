package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Whether the current page (or the first page) allows the "appearance/effect" scope.
 */
@Composable
internal fun Dock.ButtonScope.rememberEffectEnabled(): Boolean = remember(this) {
    // Cached per scope via remember, so a later page change is not reflected here.
    val sceneId = editorContext.engine.scene.getCurrentPage()
        ?: editorContext.engine.scene.getPages()[0]
    editorContext.engine.block.isAllowedByScope(sceneId, "appearance/effect")
}
