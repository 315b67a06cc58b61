/*
 * Supplies the fixed component id for the inspector bar's delete button.
 */
package ly.img.editor.core.component

internal object DeleteButtonId : () -> EditorComponentId {
    override fun invoke() = EditorComponentId("ly.img.component.inspectorBar.button.delete")
}
