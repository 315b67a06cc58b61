/*
 * Supplies a new EditorComponentId for the inspector bar volume button on each call.
 */
package ly.img.editor.core.component

internal val VolumeButtonId: () -> EditorComponentId = {
    EditorComponentId("ly.img.component.inspectorBar.button.volume")
}
