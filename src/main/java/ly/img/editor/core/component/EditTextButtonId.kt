/*
 * Supplies the fixed component id for the inspector bar's edit-text button.
 */
package ly.img.editor.core.component

internal object EditTextButtonId : () -> EditorComponentId {
    override fun invoke() = EditorComponentId("ly.img.component.inspectorBar.button.editText")
}
