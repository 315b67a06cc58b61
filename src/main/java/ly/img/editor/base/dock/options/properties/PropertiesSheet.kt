/*
 * Shows a nested sheet with a header and the editable properties of one design block, passing
 * property events and color-picker requests up to the caller.
 */
package ly.img.editor.base.dock.options.properties

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import ly.img.editor.base.components.NestedSheetHeader
import ly.img.editor.base.engine.DesignBlockWithProperties
import ly.img.editor.base.engine.PropertyAndValue
import ly.img.editor.core.event.EditorEvent

@Composable
fun PropertiesSheet(
    title: String,
    designBlockWithProperties: DesignBlockWithProperties,
    onBack: () -> Unit,
    onEvent: (EditorEvent) -> Unit,
    onOpenColorPicker: (PropertyAndValue) -> Unit,
) {
    // System back and the header's back arrow both call onBack.
    BackHandler(onBack = onBack)
    // Close sends an animated sheet close event instead of going back one level.
    NestedSheetHeader(
        title = title,
        onBack = onBack,
        onClose = {
            onEvent(EditorEvent.Sheet.Close(animate = true))
        },
    )
    PropertiesBlock(designBlockWithProperties, onEvent, onOpenColorPicker)
}
