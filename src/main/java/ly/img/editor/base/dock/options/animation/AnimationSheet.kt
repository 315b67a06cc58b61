/*
 * Draws the animation options sheet: a titled header whose close action sends a sheet-close event
 * through the supplied callback, above a fixed blank area.
 */
package ly.img.editor.base.dock.options.animation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.ui.SheetHeader
import ly.img.editor.core.R

@Composable
fun AnimationSheet(state: AnimationUiState, onEvent: (EditorEvent) -> Unit) {
    Column {
        SheetHeader(stringResource(R.string.ly_img_editor_animation), {
            onEvent(EditorEvent.Sheet.Close(true))
        })

        // Reserves 200dp below the header, so the sheet keeps a set height without further
        // content.
        Spacer(Modifier.height(200.dp))
    }
}
