/*
 * Renders a root-bar entry as an icon-and-text button that, when clicked, emits an event asking to
 * open the item's sheet type.
 */
@file:JvmName("RootBarItemKt")

package ly.img.editor.postcard.rootbar

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.ui.IconTextButton

@Composable
fun RootBarItem(
    data: RootBarItemData,
    onEvent: (EditorEvent) -> Unit,
) {
    val label = stringResource(data.labelStringRes)
    IconTextButton(
        onClick = {
            onEvent(EditorEvent.Sheet.Open(data.sheetType))
        },
        icon = data.icon,
        text = label,
    )
}
