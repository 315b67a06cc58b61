/*
 * A sheet for the message colour that switches between a palette and a full colour picker. Both
 * send OnChangeMessageColor, which the view model applies to the fill of the pinned message block.
 */
package ly.img.editor.postcard.bottomsheet.color

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.base.dock.options.fillstroke.ColorOptions
import ly.img.editor.base.dock.options.fillstroke.ColorPickerSheet
import ly.img.editor.base.ui.BlockEvent
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.sheet.SheetType
import ly.img.editor.core.ui.SheetHeader
import ly.img.editor.postcard.PostcardEvent
import ly.img.editor.postcard.R

/**
 * Pairs a sheet type with the colour of the message and the palette to pick from.
 */
class MessageColorBottomSheetContent(
    override val type: SheetType,
    val color: Color,
    val colorPalette: List<Color>,
) : BottomSheetContent

/**
 * The colours of the message to pick one from, or any colour through the colour picker.
 */
@Composable
fun MessageColorSheet(
    content: MessageColorBottomSheetContent,
    onEvent: (EditorEvent) -> Unit,
) {
    // remember keeps this choice across recompositions, but the sheet starts on the palette each
    // time it enters composition.
    var showColorPicker by remember { mutableStateOf(false) }
    val title = stringResource(R.string.ly_img_editor_message_color)
    if (showColorPicker) {
        // Each change from the picker sends only a colour event; back returns to the palette.
        ColorPickerSheet(
            color = content.color,
            title = title,
            onBack = { showColorPicker = false },
            onColorChange = { onEvent(PostcardEvent.OnChangeMessageColor(it)) },
            onEvent = onEvent,
        )
    } else {
        Column {
            SheetHeader(title = title, onClose = { onEvent(EditorEvent.Sheet.Close(animate = true)) })
            // A palette pick sends the colour and then BlockEvent.OnChangeFinish, in that order,
            // so the change is finished only after it is applied. Turning the colour off is not
            // offered, so onNoColorSelected does nothing.
            ColorOptions(
                enabled = true,
                selectedColor = content.color,
                onNoColorSelected = {},
                onColorSelected = {
                    onEvent(PostcardEvent.OnChangeMessageColor(it))
                    onEvent(BlockEvent.OnChangeFinish)
                },
                openColorPicker = { showColorPicker = true },
                allowDisableColor = false,
                colors = content.colorPalette,
            )
        }
    }
}
