/*
 * Renders the message font sheet as a column with a header and a font list. The header's close
 * action sends a sheet close event. The list is built from the state's library category, font
 * family and filter. Picking a font sends a postcard typeface change event.
 */
package ly.img.editor.postcard.bottomsheet.font

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import ly.img.editor.base.R
import ly.img.editor.base.dock.options.format.FontListUi
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.ui.SheetHeader
import ly.img.editor.postcard.PostcardEvent

@Composable
fun MessageFontSheet(
    uiState: MessageFontUiState,
    onEvent: (EditorEvent) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SheetHeader(
            title = stringResource(
                R.string.ly_img_editor_font,
            ),
            onClose = { onEvent(EditorEvent.Sheet.Close(true)) },
        )

        // Only the chosen font's typeface is passed on, so any other fields of the selected font
        // data are not part of the event.
        FontListUi(
            uiState.libraryCategory,
            uiState.fontFamily,
            uiState.filter,
        ) { fontData ->
            onEvent(PostcardEvent.OnChangeTypeface(fontData.typeface))
        }
    }
}
