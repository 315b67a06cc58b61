/*
 * Builds the component identifier for the dock's elements library button on each invocation.
 */
package ly.img.editor.core.component

internal object ElementsLibraryButtonId : () -> EditorComponentId {
    override fun invoke(): EditorComponentId =
        EditorComponentId("ly.img.component.dock.button.elementsLibrary")
}
