/*
 * Builds the component identifier for the dock's blur button on each invocation.
 */
package ly.img.editor.core.component

internal object BlurButtonId : () -> EditorComponentId {
    override fun invoke(): EditorComponentId =
        EditorComponentId("ly.img.component.dock.button.blur")
}
