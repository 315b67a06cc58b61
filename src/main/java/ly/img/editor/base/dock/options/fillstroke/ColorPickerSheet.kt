/*
 * Shows a nested sheet with a header above a ColorPicker, sending color edits to onColorChange and
 * other actions to onEvent as EditorEvents. System back and the header's back both call onBack,
 * and the header's trailing lambda asks for an animated sheet close.
 */
package ly.img.editor.base.dock.options.fillstroke

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ly.img.editor.base.components.NestedSheetHeader
import ly.img.editor.base.components.colorpicker.ColorPicker
import ly.img.editor.base.ui.BlockEvent
import ly.img.editor.base.ui.Event
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.ui.sheetCardContentModifier

@Composable
fun ColorPickerSheet(
    color: Color,
    title: String,
    showOpacity: Boolean = true,
    onBack: () -> Unit,
    onColorChange: (Color) -> Unit,
    onEvent: (EditorEvent) -> Unit,
) {
    // Handles system back while this sheet is composed, using the same onBack as the header.
    BackHandler(onBack = onBack)
    NestedSheetHeader(title = title, onBack = onBack) {
        onEvent(EditorEvent.Sheet.Close(animate = true))
    }

    Column(
        modifier = Modifier.sheetCardContentModifier(bottomOverlap = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each edit goes straight to onColorChange, and only the finish callback emits
        // BlockEvent.OnChangeFinish.
        ColorPicker(
            color = color,
            showOpacity = showOpacity,
            onColorChange = onColorChange,
            onChangeFinish = { onEvent(BlockEvent.OnChangeFinish) },
        )
        // History is disabled while the picker is shown and enabled again when it leaves the composition.
        DisposableEffect(Unit) {
            // Keyed on Unit, so this runs once on entering composition and is not re-run when
            // color changes.
            onEvent(Event.EnableHistory(false))
            onDispose { onEvent(Event.EnableHistory(true)) }
        }
    }
}
