/*
 * Supplies the fixed component id for the inspector bar's filter button.
 */
package ly.img.editor.core.component

internal object FilterButtonId : () -> EditorComponentId {
    override fun invoke() = EditorComponentId("ly.img.component.inspectorBar.button.filter")
}
