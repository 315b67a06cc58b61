package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ly.img.engine.DesignBlockType

// Visible only when the background track pinned to the bottom holds at least two clips.
internal val dockExtRememberReorder2: @Composable Dock.ButtonScope.() -> Boolean = {
    remember(this) {
        // Kept per button scope, so clips added or removed later don't change this until the scope
        // changes. If no track is pinned to the bottom, the result is false.
        editorContext.engine.block
            .findByType(DesignBlockType.Track)
            .firstOrNull { track ->
                DesignBlockType.get(editorContext.engine.block.getType(track)) == DesignBlockType.Track && editorContext.engine.block.isAlwaysOnBottom(
                    track
                )
            }?.let { track ->
                editorContext.engine.block.getChildren(track).size
            }?.let { it >= 2 } ?: false
    }
}
