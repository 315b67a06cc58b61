/*
 * Renders a floating action button that opens nothing itself; on click it forwards a request to
 * open the library tab sheet to the caller's event handler.
 */
package ly.img.editor.base.components

import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import ly.img.editor.base.R
import ly.img.editor.base.sheet.LibraryTabsSheetType
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.ui.iconpack.IconPack
import ly.img.editor.core.ui.iconpack.add

/**
 * The floating action button that opens the library tab sheet.
 *
 * Dispatches [EditorEvent.Sheet.Open] with [LibraryTabsSheetType] on click.
 */
@Composable
fun LibraryButton(
    modifier: Modifier,
    onEvent: (EditorEvent) -> Unit,
) {
    // Each click builds a fresh LibraryTabsSheetType wrapped in EditorEvent.Sheet.Open, and the
    // testTag lets UI tests find the button as LibraryButton.
    FloatingActionButton(
        onClick = { onEvent(EditorEvent.Sheet.Open(LibraryTabsSheetType())) },
        modifier = modifier.testTag("LibraryButton"),
    ) {
        // The button has no text, so the icon's localized library label serves as its accessible
        // name.
        Icon(
            imageVector = IconPack.add,
            contentDescription = stringResource(R.string.ly_img_editor_library),
        )
    }
}
