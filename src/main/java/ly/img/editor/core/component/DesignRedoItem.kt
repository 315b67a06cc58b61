package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

/**
 *  A NavigationBar button that redoes the last action that was undone.
 */
internal val DesignRedoItem: @Composable EditorScope.() -> NavigationBar.Item<*> = {
    NavigationBar.Button.rememberRedo()
}
