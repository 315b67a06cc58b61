/*
 * Supplies the fixed component id for the inspector bar's layer button.
 */
package ly.img.editor.core.component

internal object LayerButtonId : () -> EditorComponentId {
    override fun invoke() = EditorComponentId("ly.img.component.inspectorBar.button.layer")
}
