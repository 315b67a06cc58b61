package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

/**
 *  A NavigationBar button that exports your current scene.
 */
internal val PhotoExportItem: @Composable EditorScope.() -> NavigationBar.Item<*> = {
    NavigationBar.Button.rememberExport()
}
