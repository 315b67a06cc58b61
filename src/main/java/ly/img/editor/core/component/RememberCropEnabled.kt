package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Whether the current page (or the first page) supports cropping and allows the "layer/crop" scope.
 */
@Composable
internal fun Dock.ButtonScope.rememberCropEnabled(): Boolean = remember(this) {
    // Falls back to the first page; getPages()[0] throws when the scene has no pages.
    val sceneId = editorContext.engine.scene.getCurrentPage()
        ?: editorContext.engine.scene.getPages()[0]
    val block = editorContext.engine.block
    block.supportsCrop(sceneId) && block.isAllowedByScope(sceneId, "layer/crop")
}
