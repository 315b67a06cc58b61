/*
 * Builds the component identifier for the dock's crop button on each invocation.
 */
package ly.img.editor.core.component

internal object CropButtonId : () -> EditorComponentId {
    override fun invoke(): EditorComponentId =
        EditorComponentId("ly.img.component.dock.button.crop")
}
