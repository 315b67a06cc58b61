/*
 * Fills the design navigation bar: RememberForDesignItems opens a start-aligned group that
 * DesignStartItems fills with a close-editor button, then an end-aligned group that DesignEndItems
 * fills with DesignUndoItem followed by the redo, pages-toggle and export items.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

private fun DesignStartItems(
    scope: EditorComponent.ListBuilder.Scope.New<NavigationBar.Item<*>, Alignment.Horizontal, Arrangement.Horizontal>,
) {
    // Built inline from the close-editor factory, unlike the named items added to the end group.
    scope.add { NavigationBar.Button.rememberCloseEditor() }
}

private fun DesignEndItems(
    scope: EditorComponent.ListBuilder.Scope.New<NavigationBar.Item<*>, Alignment.Horizontal, Arrangement.Horizontal>,
) {
    scope.add(DesignUndoItem)
    scope.add(DesignRedoItem)
    scope.add(DesignTogglePagesItem)
    scope.add(DesignExportItem)
}

// Places the design items into a start-aligned and an end-aligned group.
internal val RememberForDesignItems:
    EditorComponent.ListBuilder.Scope.New<NavigationBar.Item<*>, Alignment.Horizontal, Arrangement.Horizontal>.() -> Unit = {
        aligned(Alignment.Start) { DesignStartItems(this) }
        aligned(Alignment.End) { DesignEndItems(this) }
    }
