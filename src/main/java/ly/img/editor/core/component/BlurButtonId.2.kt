/*
 * Supplies the fixed component id for the inspector bar's blur button.
 */
package ly.img.editor.core.component

internal object BlurButtonId : () -> EditorComponentId {
    override fun invoke() = EditorComponentId("ly.img.component.inspectorBar.button.blur")
}
