/*
 * Builds the component identifier for the dock's camera button on each invocation.
 */
package ly.img.editor.core.component

internal object ImglyCameraButtonId : () -> EditorComponentId {
    override fun invoke(): EditorComponentId =
        EditorComponentId("ly.img.component.dock.button.imglyCamera")
}
