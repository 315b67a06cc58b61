/*
 * Builds the component identifier for the dock's overlays library button on each invocation.
 */
package ly.img.editor.core.component

internal object OverlaysLibraryButtonId : () -> EditorComponentId {
    override fun invoke(): EditorComponentId =
        EditorComponentId("ly.img.component.dock.button.overlaysLibrary")
}
