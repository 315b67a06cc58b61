/*
 * Supplies the fixed component id for the inspector bar's enter-group button.
 */
package ly.img.editor.core.component

internal object EnterGroupButtonId : () -> EditorComponentId {
    override fun invoke() = EditorComponentId("ly.img.component.inspectorBar.button.enterGroup")
}
