package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

/**
 *  A NavigationBar button that toggles the preview mode in the editor.
 */
internal val PhotoTogglePreviewItem: @Composable EditorScope.() -> NavigationBar.Item<*> = {
    NavigationBar.Button.rememberTogglePreviewMode()
}
