/*
 * Builds the component identifier for the dock's images library button on each invocation.
 */
package ly.img.editor.core.component

internal object ImagesLibraryButtonId : () -> EditorComponentId {
    override fun invoke(): EditorComponentId =
        EditorComponentId("ly.img.component.dock.button.imagesLibrary")
}
