/*
 * Shows the crop controls for the selected block from a CropUiState and turns each user action
 * into an event passed to onEvent. It keeps no state of its own, so what it shows changes only
 * when the caller passes a new uiState. The slider sends OnCropStraighten on each drag step and
 * OnChangeFinish once the drag ends. The rotate, flip and reset buttons each send a single event.
 */
package ly.img.editor.base.dock.options.crop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Flip
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.material.icons.filled.Rotate90DegreesCcw
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ly.img.editor.base.R
import ly.img.editor.base.components.PropertySlider
import ly.img.editor.base.ui.BlockEvent
import ly.img.editor.core.R as CoreR
import ly.img.editor.core.component.data.EditorIcon
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.ui.IconTextButton
import ly.img.editor.core.ui.SheetHeader
import ly.img.editor.core.ui.UiDefaults
import ly.img.editor.core.ui.sheetScrollableContentModifier

/**
 * The crop sheet: straighten, a quarter turn, flip and reset of the selected block's crop.
 */
@Composable
fun CropSheet(
    uiState: CropUiState,
    onEvent: (EditorEvent) -> Unit,
) {
    Column {
        SheetHeader(
            title = stringResource(CoreR.string.ly_img_editor_crop),
            onClose = { onEvent(EditorEvent.Sheet.Close(true)) },
        )
        Column(
            modifier = Modifier.sheetScrollableContentModifier(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The -45..45 range matches what CropUiState.create derives, so a value read from the
            // engine always fits the slider. For example, a crop rotation of 100 degrees gives (10
            // + 135) % 90 - 45 = 10, and -100 degrees gives -10. Every drag step is its own event,
            // and OnChangeFinish follows only when the drag ends.
            PropertySlider(
                label = stringResource(R.string.ly_img_editor_straighten),
                value = uiState.straightenAngle,
                onValueChange = { onEvent(BlockEvent.OnCropStraighten(it)) },
                onValueChangeFinished = { onEvent(BlockEvent.OnChangeFinish) },
                valueRange = -45f..45f,
            )
            // All three actions sit in one card, spread evenly across its full width.
            Card(colors = UiDefaults.cardColors) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    // OnCropRotate carries no angle, so how far it turns is left to whatever
                    // handles the event.
                    IconTextButton(
                        onClick = { onEvent(BlockEvent.OnCropRotate) },
                        icon = EditorIcon.Vector(Icons.Filled.Rotate90DegreesCcw),
                        text = stringResource(R.string.ly_img_editor_rotate),
                    )
                    // This is the only flip offered, and it sends the horizontal flip.
                    IconTextButton(
                        onClick = { onEvent(BlockEvent.OnFlipCropHorizontal) },
                        icon = EditorIcon.Vector(Icons.Filled.Flip),
                        text = stringResource(R.string.ly_img_editor_flip),
                    )
                    // Unlike the slider, none of these buttons sends OnChangeFinish after its
                    // event here.
                    IconTextButton(
                        onClick = { onEvent(BlockEvent.OnResetCrop) },
                        icon = EditorIcon.Vector(Icons.Filled.RestartAlt),
                        text = stringResource(R.string.ly_img_editor_reset),
                    )
                }
            }
        }
    }
}
