package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

/**
 *  A NavigationBar button that toggles the pages mode in the editor.
 */
internal val DesignTogglePagesItem: @Composable EditorScope.() -> NavigationBar.Item<*> = {
    NavigationBar.Button.rememberTogglePagesMode()
}
