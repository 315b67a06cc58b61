/*
 * Shows a block's fill and stroke controls from a FillStrokeUiState and reports every change
 * through onEvent. One remembered flag, pickFillColor, switches the whole sheet between the
 * options list and a color picker for either the fill or the stroke. The picker's back action
 * clears the flag to return to the list. Taps in the list send the change followed at once by
 * OnChangeFinish. The picker sends only color changes and gets onEvent so that it can send events
 * of its own.
 */
package ly.img.editor.base.dock.options.fillstroke

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ly.img.editor.base.R
import ly.img.editor.base.components.PropertySlider
import ly.img.editor.base.components.SectionHeader
import ly.img.editor.base.ui.BlockEvent
import ly.img.editor.core.R as CoreR
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.ui.SheetHeader
import ly.img.editor.core.ui.UiDefaults
import ly.img.editor.core.ui.sheetScrollableContentModifier

/**
 * The fill and stroke sheet: the colors of the block's fill and stroke, each of which can also be
 * turned off, and the stroke's width. The custom color button opens a color picker in the sheet.
 */
@Composable
fun FillStrokeSheet(
    uiState: FillStrokeUiState,
    onEvent: (EditorEvent) -> Unit,
) {
    // Which color the picker edits: the fill's (true), the stroke's (false) or none (null).
    var pickFillColor by remember { mutableStateOf<Boolean?>(null) }
    // Binding the flag to a local val lets the else branch use it as a plain Boolean through a
    // smart cast, since only null is handled above.
    when (val pickFill = pickFillColor) {
        null -> Column {
            SheetHeader(
                title = stringResource(CoreR.string.ly_img_editor_fill_and_stroke),
                onClose = { onEvent(EditorEvent.Sheet.Close(true)) },
            )
            Column(modifier = Modifier.sheetScrollableContentModifier()) {
                // showFill is false when the fill is not a solid color or the scope forbids
                // changing it, so the whole fill section is left out rather than shown disabled.
                if (uiState.showFill) {
                    SectionHeader(stringResource(CoreR.string.ly_img_editor_fill))
                    Card(colors = UiDefaults.cardColors) {
                        // A tap is one whole change, so the new value and OnChangeFinish go out
                        // together. The same pairing holds for switching the fill off.
                        ColorOptions(
                            enabled = uiState.isFillEnabled,
                            selectedColor = uiState.fillColor,
                            onNoColorSelected = {
                                onEvent(BlockEvent.OnDisableFill)
                                onEvent(BlockEvent.OnChangeFinish)
                            },
                            onColorSelected = {
                                onEvent(BlockEvent.OnChangeFillColor(it))
                                onEvent(BlockEvent.OnChangeFinish)
                            },
                            openColorPicker = { pickFillColor = true },
                        )
                    }
                }
                // The spacer exists only in the stroke section, so when the fill is hidden, the
                // stroke starts at the top with no gap.
                if (uiState.showStroke) {
                    Spacer(Modifier.height(16.dp))
                    SectionHeader(stringResource(CoreR.string.ly_img_editor_stroke))
                    Card(colors = UiDefaults.cardColors) {
                        // This works like the fill options, but the picker button sets the flag to
                        // false so the picker edits the stroke, and punchHole is passed as true.
                        ColorOptions(
                            enabled = uiState.isStrokeEnabled,
                            selectedColor = uiState.strokeColor,
                            onNoColorSelected = {
                                onEvent(BlockEvent.OnDisableStroke)
                                onEvent(BlockEvent.OnChangeFinish)
                            },
                            onColorSelected = {
                                onEvent(BlockEvent.OnChangeStrokeColor(it))
                                onEvent(BlockEvent.OnChangeFinish)
                            },
                            openColorPicker = { pickFillColor = false },
                            punchHole = true,
                        )
                    }
                    // The width slider shows only while the stroke is on. FillStrokeUiState keeps
                    // isStrokeEnabled false whenever showStroke is false.
                    if (uiState.isStrokeEnabled) {
                        Spacer(Modifier.height(16.dp))
                        // The slider sends OnChangeStrokeWidth on each step and OnChangeFinish
                        // once when the drag ends, over a range of 0 to 50.
                        PropertySlider(
                            label = stringResource(R.string.ly_img_editor_line_width),
                            value = uiState.strokeWidth,
                            onValueChange = { onEvent(BlockEvent.OnChangeStrokeWidth(it)) },
                            onValueChangeFinished = { onEvent(BlockEvent.OnChangeFinish) },
                            valueRange = 0f..50f,
                        )
                    }
                }
            }
        }

        else -> Column {
            // The picker starts from the current color of the chosen part, and pickFill routes
            // each change to the fill or stroke event. onColorChange sends no OnChangeFinish
            // itself, and onEvent is handed over as well.
            ColorPickerSheet(
                color = if (pickFill) uiState.fillColor else uiState.strokeColor,
                title = stringResource(if (pickFill) R.string.ly_img_editor_fill_color else R.string.ly_img_editor_stroke_color),
                onBack = { pickFillColor = null },
                onColorChange = {
                    onEvent(if (pickFill) BlockEvent.OnChangeFillColor(it) else BlockEvent.OnChangeStrokeColor(it))
                },
                onEvent = onEvent,
            )
        }
    }
}
