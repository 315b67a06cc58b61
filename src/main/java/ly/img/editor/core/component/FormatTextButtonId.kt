/*
 * Supplies the fixed component id for the inspector bar's format-text button.
 */
package ly.img.editor.core.component

internal object FormatTextButtonId : () -> EditorComponentId {
    override fun invoke() = EditorComponentId("ly.img.component.inspectorBar.button.formatText")
}
