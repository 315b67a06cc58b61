/*
 * Shows a sheet for editing a template's named colors, with one section per color offering palette
 * swatches, and can swap the whole sheet for a full picker focused on one color. A local screen
 * state switches between the section list and that picker. Every edit is sent through onEvent as a
 * PostcardEvent.OnChangeTemplateColor keyed by the color's name. onColorPickerActiveChanged gets
 * true when the picker opens and false when the picker's own back action closes it.
 */
package ly.img.editor.postcard.bottomsheet.template

import androidx.activity.compose.BackHandler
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
import ly.img.editor.base.components.SectionHeader
import ly.img.editor.base.dock.options.fillstroke.ColorOptions
import ly.img.editor.base.dock.options.fillstroke.ColorPickerSheet
import ly.img.editor.base.engine.toComposeColor
import ly.img.editor.base.ui.BlockEvent
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.ui.SheetHeader
import ly.img.editor.core.ui.UiDefaults
import ly.img.editor.core.ui.sheetScrollableContentModifier
import ly.img.editor.postcard.PostcardEvent
import ly.img.editor.postcard.R

@Composable
@Suppress("LongMethod")
internal fun TemplateColorsSheet(
    uiState: TemplateColorsUiState,
    onColorPickerActiveChanged: (Boolean) -> Unit,
    onEvent: (EditorEvent) -> Unit,
) {
    // Held with remember rather than rememberSaveable, so the sheet reopens on the section list
    // once this composable leaves composition.
    var screenState by remember { mutableStateOf<ScreenState>(ScreenState.Main) }

    // Enabled only while the picker is shown, so a back press on the section list is left to outer
    // handlers, and one in the picker returns to the list.
    BackHandler(enabled = screenState != ScreenState.Main, onBack = { screenState = ScreenState.Main })

    when (screenState) {
        ScreenState.Main -> {
            Column {
                // The previewed colors are kept when the sheet closes.
                SheetHeader(
                    title = stringResource(R.string.ly_img_editor_template_colors),
                    onClose = remember(onEvent) { { onEvent(EditorEvent.Sheet.Close(animate = true)) } },
                )
                Column(modifier = Modifier.sheetScrollableContentModifier()) {
                    // One section per entry, in list order; with an empty list only the header is
                    // drawn.
                    uiState.colorSections.forEachIndexed { index, namedColor ->
                        SectionHeader(text = namedColor.name)

                        Card(colors = UiDefaults.cardColors) {
                            // A palette tap goes through onColorSelected, followed at once by
                            // OnChangeFinish, so each tap is a finished change. There is no
                            // "none" option.
                            ColorOptions(
                                enabled = true,
                                selectedColor = namedColor.color.toComposeColor(),
                                onNoColorSelected = { },
                                onColorSelected = { newColor ->
                                    onEvent(PostcardEvent.OnChangeTemplateColor(namedColor.name, newColor))
                                    onEvent(BlockEvent.OnChangeFinish)
                                },
                                openColorPicker = {
                                    onColorPickerActiveChanged(true)
                                    screenState = ScreenState.SectionColorPicker(namedColor)
                                },
                                allowDisableColor = false,
                                colors = uiState.colorPalette,
                            )
                        }

                        // Spacers go between sections, not after the last one: three sections get
                        // two spacers.
                        if (index < uiState.colorSections.size - 1) {
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                    }
                }
            }
        }

        is ScreenState.SectionColorPicker -> {
            // screenState is a delegated property, so Kotlin cannot smart-cast it after the is
            // check; the safe cast re-reads it and ends this branch if it is not a picker state.
            val colorPickerState = screenState as? ScreenState.SectionColorPicker ?: return
            // The picker starts from the color captured when it was opened, not from the current
            // uiState, and its changes name that same color.
            ColorPickerSheet(
                color = colorPickerState.namedColor.color.toComposeColor(),
                title = stringResource(R.string.ly_img_editor_template_color, colorPickerState.namedColor.name),
                onBack = {
                    onColorPickerActiveChanged(false)
                    screenState = ScreenState.Main
                },
                onColorChange = { newColor ->
                    onEvent(PostcardEvent.OnChangeTemplateColor(colorPickerState.namedColor.name, newColor))
                },
                onEvent = onEvent,
            )
        }
    }
}
