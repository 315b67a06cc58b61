package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

/**
 *  A NavigationBar button that closes the editor.
 */
internal val PhotoCloseItem: @Composable EditorScope.() -> NavigationBar.Item<*> = {
    NavigationBar.Button.rememberCloseEditor()
}
