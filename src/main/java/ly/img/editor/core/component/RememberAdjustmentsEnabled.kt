package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

// Falls back to the first page when there is no current page.
internal val RememberAdjustmentsEnabled: @Composable Dock.ButtonScope.() -> Boolean = {
    remember(this) {
        // Cached per button scope, so scope changes are not re-read until the scope changes.
        val page = editorContext.engine.scene.currentPage
            ?: editorContext.engine.scene.pages[0]
        // The check uses the page's scope, not that of any selected block.
        editorContext.engine.block.isAllowedByScope(page, "appearance/adjustments")
    }
}
