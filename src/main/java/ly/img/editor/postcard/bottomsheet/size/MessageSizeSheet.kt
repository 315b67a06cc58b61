/*
 * Offers the three message sizes as toggle buttons under a header. Picking one sends
 * OnChangeMessageSize, which the view model applies as the font size of the pinned message and
 * then follows with an undo step.
 */
package ly.img.editor.postcard.bottomsheet.size

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ly.img.editor.base.components.ToggleIconButton
import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.sheet.SheetType
import ly.img.editor.core.ui.SheetHeader
import ly.img.editor.postcard.PostcardEvent
import ly.img.editor.postcard.R

/**
 * Pairs a sheet type with the size of the message.
 */
class MessageSizeBottomSheetContent(
    override val type: SheetType,
    val messageSize: MessageSize,
) : BottomSheetContent

/**
 * The sizes of the message to pick one from; the message's size shows as selected.
 */
@Composable
fun MessageSizeSheet(
    messageSize: MessageSize,
    onEvent: (EditorEvent) -> Unit,
) {
    Column {
        SheetHeader(
            title = stringResource(R.string.ly_img_editor_size),
            onClose = { onEvent(EditorEvent.Sheet.Close(animate = true)) },
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            // The selected button is the size passed in, which MessageSize.get picks as the
            // nearest to the text's font size. Text at 20 is as near 18 as 22, and minBy keeps the
            // first match, MEDIUM.
            MessageSize.entries.forEach { size ->
                ToggleIconButton(
                    selected = size == messageSize,
                    onClick = { onEvent(PostcardEvent.OnChangeMessageSize(size)) },
                ) {
                    // The size's name serves as the description for accessibility.
                    Icon(size.circledIcon, contentDescription = size.name)
                }
            }
        }
    }
}
