package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Whether the current page (or the first page) allows the "appearance/filter" scope.
 */
@Composable
internal fun Dock.ButtonScope.rememberFilterEnabled(): Boolean = remember(this) {
    // With no current page, an empty page list makes getPages()[0] throw.
    val sceneId = editorContext.engine.scene.getCurrentPage()
        ?: editorContext.engine.scene.getPages()[0]
    editorContext.engine.block.isAllowedByScope(sceneId, "appearance/filter")
}
