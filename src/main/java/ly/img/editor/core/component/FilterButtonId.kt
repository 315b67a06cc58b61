/*
 * Builds the component identifier for the dock's filter button on each invocation.
 */
package ly.img.editor.core.component

internal object FilterButtonId : () -> EditorComponentId {
    override fun invoke(): EditorComponentId =
        EditorComponentId("ly.img.component.dock.button.filter")
}
