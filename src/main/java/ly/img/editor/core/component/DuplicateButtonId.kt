/*
 * Supplies the fixed component id for the inspector bar's duplicate button.
 */
package ly.img.editor.core.component

internal object DuplicateButtonId : () -> EditorComponentId {
    override fun invoke() = EditorComponentId("ly.img.component.inspectorBar.button.duplicate")
}
