package ly.img.editor.core.component

import ly.img.editor.core.EditorScope
import ly.img.editor.core.component.data.Selection

/**
 * Get the safe selection from the [InspectorBar.Scope]
 *
 * The selection might be null.
 */
@PublishedApi
internal val itemSelection: (EditorScope) -> (() -> Selection?) = { parentScope ->
    { (parentScope as InspectorBar.Scope).run { editorContext.safeSelection } }
}
