package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

/**
 *  A NavigationBar button that undoes the last user action.
 */
internal val DesignUndoItem: @Composable EditorScope.() -> NavigationBar.Item<*> = {
    RememberForDesign4_2_1()
}
