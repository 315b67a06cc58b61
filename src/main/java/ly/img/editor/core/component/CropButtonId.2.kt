/*
 * Supplies the fixed component id for the inspector bar's crop button.
 */
package ly.img.editor.core.component

internal object CropButtonId : () -> EditorComponentId {
    override fun invoke() = EditorComponentId("ly.img.component.inspectorBar.button.crop")
}
