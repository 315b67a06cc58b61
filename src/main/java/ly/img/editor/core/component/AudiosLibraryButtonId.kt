/*
 * Builds the component identifier for the dock's audio library button on each invocation.
 */
package ly.img.editor.core.component

internal object AudiosLibraryButtonId : () -> EditorComponentId {
    override fun invoke(): EditorComponentId =
        EditorComponentId("ly.img.component.dock.button.audiosLibrary")
}
