/*
 * Returns an action that deselects the block held in the editor's current selection.
 */
package ly.img.editor.core.component

internal fun InspectorBarDeselectAction(scope: InspectorBar.Scope): () -> Unit = {
    with(scope) {
        val block = editorContext.engine.block
        block.setSelected(editorContext.selection.designBlock, false)
    }
}
