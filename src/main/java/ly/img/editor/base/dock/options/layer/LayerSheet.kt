/*
 * Shows the layer controls for the selected block from a LayerUiState and passes every action to
 * onEvent. Each part appears only when the state allows it: opacity and blend mode when they are
 * non-null, the four order buttons when move is set, and duplicate and delete by their own flags.
 * The slider and picker edit block properties through BlockEvent, and each change ends with
 * OnChangeFinish. Forward, backward, duplicate and delete go out as selection events, while
 * to-front and to-back are BlockEvents.
 */
package ly.img.editor.base.dock.options.layer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ly.img.editor.base.R
import ly.img.editor.base.components.PropertyPicker
import ly.img.editor.base.components.PropertySlider
import ly.img.editor.base.ui.BlockEvent
import ly.img.editor.core.R as CoreR
import ly.img.editor.core.component.data.EditorIcon
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.bringForward
import ly.img.editor.core.iconpack.delete
import ly.img.editor.core.iconpack.duplicate
import ly.img.editor.core.iconpack.sendBackward
import ly.img.editor.core.ui.IconTextButton
import ly.img.editor.core.ui.SheetHeader
import ly.img.editor.core.ui.UiDefaults
import ly.img.editor.core.ui.sheetScrollableContentModifier
import ly.img.engine.BlendMode

/**
 * The layer sheet: opacity, blend mode and the order, duplicate and delete actions of the selected block.
 */
@Composable
fun LayerSheet(
    uiState: LayerUiState,
    onEvent: (EditorEvent) -> Unit,
) {
    Column {
        SheetHeader(
            title = stringResource(CoreR.string.ly_img_editor_layer),
            onClose = { onEvent(EditorEvent.Sheet.Close(true)) },
        )
        Column(
            modifier = Modifier.sheetScrollableContentModifier(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // A null opacity hides the slider. Values run from 0 to 1, so half opacity is 0.5.
            // Each drag step is an event, and OnChangeFinish is sent once at the end.
            uiState.opacity?.let { opacity ->
                PropertySlider(
                    label = stringResource(R.string.ly_img_editor_opacity),
                    value = opacity,
                    onValueChange = { onEvent(BlockEvent.OnChangeOpacity(it)) },
                    onValueChangeFinished = { onEvent(BlockEvent.OnChangeFinish) },
                    valueRange = 0f..1f,
                )
            }
            uiState.blendMode?.let { blendMode ->
                Card(colors = UiDefaults.cardColors) {
                    // The picker works with string ids, and the chosen id is turned back with
                    // BlendMode.valueOf. That call throws IllegalArgumentException for a name that
                    // is not a BlendMode entry, so every id in blendModeOptions must be exactly
                    // such a name.
                    PropertyPicker(
                        label = stringResource(R.string.ly_img_editor_blendmode),
                        selectedId = blendMode,
                        items = blendModeOptions,
                        onSelectedChanged = {
                            onEvent(BlockEvent.OnChangeBlendMode(BlendMode.valueOf(it)))
                            onEvent(BlockEvent.OnChangeFinish)
                        },
                    )
                }
            }
            Card(colors = UiDefaults.cardColors) {
                // SpaceEvenly spreads whichever buttons remain. If every flag is off, the card is
                // still shown, but empty.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    // Four buttons share two flags. To-front is enabled exactly when forward is,
                    // and to-back exactly when backward is.
                    if (uiState.move) {
                        IconTextButton(
                            onClick = { onEvent(EditorEvent.Selection.BringForward()) },
                            icon = EditorIcon.Vector(IconPack.bringForward),
                            text = stringResource(CoreR.string.ly_img_editor_bring_forward),
                            enabled = uiState.bringForward,
                        )
                        IconTextButton(
                            onClick = { onEvent(EditorEvent.Selection.SendBackward()) },
                            icon = EditorIcon.Vector(IconPack.sendBackward),
                            text = stringResource(CoreR.string.ly_img_editor_send_backward),
                            enabled = uiState.sendBackward,
                        )
                        // This reuses the forward icon, so only the label tells it apart from the
                        // button above.
                        IconTextButton(
                            onClick = { onEvent(BlockEvent.OnBringToFront) },
                            icon = EditorIcon.Vector(IconPack.bringForward),
                            text = stringResource(R.string.ly_img_editor_bring_to_front),
                            enabled = uiState.bringForward,
                        )
                        // This reuses the backward icon, with only the label differing.
                        IconTextButton(
                            onClick = { onEvent(BlockEvent.OnSendToBack) },
                            icon = EditorIcon.Vector(IconPack.sendBackward),
                            text = stringResource(R.string.ly_img_editor_send_to_back),
                            enabled = uiState.sendBackward,
                        )
                    }
                    // Duplicate has no enabled flag, so when it is shown it can always be pressed.
                    if (uiState.duplicate) {
                        IconTextButton(
                            onClick = { onEvent(EditorEvent.Selection.Duplicate()) },
                            icon = EditorIcon.Vector(IconPack.duplicate),
                            text = stringResource(CoreR.string.ly_img_editor_duplicate),
                        )
                    }
                    // Delete likewise has no enabled flag. It is drawn in the theme's error color
                    // to stand apart from the other actions.
                    if (uiState.delete) {
                        IconTextButton(
                            onClick = { onEvent(EditorEvent.Selection.Delete()) },
                            icon = EditorIcon.Vector(IconPack.delete),
                            text = stringResource(CoreR.string.ly_img_editor_delete),
                            tint = androidx.compose.material3.MaterialTheme.colorScheme.error,
                        )
                    }
                }
            }
        }
    }
}
