/*
 * Shows the enter-group button only when the selected block is a group, remembering the result per
 * button scope.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ly.img.engine.DesignBlockType

internal val EnterGroupVisibility: @Composable InspectorBar.ButtonScope.() -> Boolean = {
    remember(this) {
        val selection = editorContext.selection
        selection.type == DesignBlockType.Group
    }
}
