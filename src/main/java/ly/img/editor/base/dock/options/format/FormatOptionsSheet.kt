/*
 * Renders the text formatting bottom sheet for a selected block. Every value shown comes from the
 * FormatUiState parameter, and every user change goes back out as an EditorEvent through onEvent,
 * so the sheet never writes to that state itself. A remembered local screen state switches between
 * the main panel and two nested pickers, one for the font family and one for the font weight.
 * System back and the nested headers' back buttons return to the main panel, while every close
 * button emits Sheet.Close. Each slider emits one change event per movement and then
 * OnChangeFinish when the drag ends, so the receiver can treat one gesture as a unit.
 */
package ly.img.editor.base.dock.options.format

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material.icons.filled.FormatItalic
import androidx.compose.material3.Card
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import ly.img.editor.base.R
import ly.img.editor.base.components.NestedSheetHeader
import ly.img.editor.base.components.PropertyLink
import ly.img.editor.base.components.PropertyPicker
import ly.img.editor.base.components.PropertySlider
import ly.img.editor.base.components.PropertySwitch
import ly.img.editor.base.components.SectionHeader
import ly.img.editor.base.components.ToggleIconButton
import ly.img.editor.base.ui.BlockEvent
import ly.img.editor.core.R as CoreR
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.ui.SheetHeader
import ly.img.editor.core.ui.UiDefaults
import ly.img.editor.core.ui.sheetScrollableContentModifier
import ly.img.engine.FontStyle
import ly.img.engine.TextCase

/**
 * Stateless apart from screenState: the caller must recompose with a new uiState after handling an
 * event, or the controls keep showing the old values.
 */
@Composable
fun FormatOptionsSheet(
    uiState: FormatUiState,
    onEvent: (EditorEvent) -> Unit,
) {
    // Held with remember, not rememberSaveable, so it survives recomposition but resets to Main
    // when the sheet leaves composition or the configuration changes.
    var screenState by remember { mutableStateOf(ScreenState.Main) }
    // Enabled only on the nested screens, so on Main a back press reaches outer handlers instead
    // of being swallowed here.
    BackHandler(enabled = screenState != ScreenState.Main) {
        screenState = ScreenState.Main
    }
    // Any ScreenState value without its own branch falls into the empty else branch and renders
    // nothing.
    when (screenState) {
        ScreenState.Main -> {
            Column {
                SheetHeader(
                    title = stringResource(id = CoreR.string.ly_img_editor_format),
                    onClose = { onEvent(EditorEvent.Sheet.Close(true)) },
                )
                Column(modifier = Modifier.sheetScrollableContentModifier()) {
                    Card(colors = UiDefaults.cardColors) {
                        // Shows the current family name as secondary text and, on tap, swaps the
                        // whole sheet to the font family list.
                        PropertyLink(
                            label = stringResource(id = R.string.ly_img_editor_font),
                            secondaryText = uiState.fontFamily,
                            onClick = { screenState = ScreenState.SelectFont },
                        )
                        Divider(Modifier.padding(horizontal = 16.dp))
                        // SpaceBetween pushes the bold and italic toggles to the left and the
                        // weight link to the right. The zero end padding lets the link reach the
                        // card edge.
                        Row(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .padding(start = 16.dp, top = 4.dp, end = 0.dp, bottom = 4.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Row {
                                // The toggle event carries no value, so the receiver decides the
                                // new state from the block. When canToggleBold is false the button
                                // is disabled but still shows isBold.
                                ToggleIconButton(
                                    selected = uiState.isBold,
                                    onClick = { onEvent(BlockEvent.OnBoldToggle) },
                                    enabled = uiState.canToggleBold,
                                ) {
                                    Icon(Icons.Filled.FormatBold, contentDescription = null)
                                }
                                ToggleIconButton(
                                    selected = uiState.isItalic,
                                    onClick = { onEvent(BlockEvent.OnItalicToggle) },
                                    enabled = uiState.canToggleItalic,
                                ) {
                                    Icon(Icons.Filled.FormatItalic, contentDescription = null)
                                }
                            }
                            // Converts the engine weight to a Compose FontWeight through its
                            // numeric value and pairs it with the style to pick a label resource.
                            // The same mapping labels the rows in the weight picker, so both texts
                            // match.
                            val wightRes = getWeightStringResource(
                                FontWeight(uiState.fontFamilyWeight.value),
                                uiState.fontFamilyStyle,
                            )
                            PropertyLink(
                                secondaryText = stringResource(id = wightRes),
                                onClick = { screenState = ScreenState.SelectFontWeight },
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    // The font size can only be dragged within 6 to 90.
                    PropertySlider(
                        label = stringResource(id = R.string.ly_img_editor_font_size),
                        value = uiState.fontSize,
                        onValueChange = { onEvent(BlockEvent.OnChangeFontSize(it)) },
                        onValueChangeFinished = { onEvent(BlockEvent.OnChangeFinish) },
                        valueRange = 6.0f..90f,
                    )
                    Spacer(
                        modifier =
                            Modifier
                                .height(16.dp),
                    )

                    SectionHeader(stringResource(R.string.ly_img_editor_alignment))

                    Card(
                        colors = UiDefaults.cardColors,
                    ) {
                        Row(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Row {
                                // One button per HorizontalAlignment entry. Because
                                // AlignmentButton is shared with the vertical row, its callback
                                // value is cast back, and the cast throws ClassCastException if
                                // that value is not a HorizontalAlignment.
                                HorizontalAlignment.entries.forEach { alignment ->
                                    AlignmentButton(
                                        alignment = alignment,
                                        selected = uiState.horizontalAlignment,
                                        onClick = {
                                            onEvent(BlockEvent.OnChangeHorizontalAlignment(it as HorizontalAlignment))
                                        },
                                    )
                                }
                            }
                            Row {
                                // Same pattern for VerticalAlignment. The two groups sit at
                                // opposite ends of the card row.
                                VerticalAlignment.entries.forEach { alignment ->
                                    AlignmentButton(
                                        alignment = alignment,
                                        selected = uiState.verticalAlignment,
                                        onClick = {
                                            onEvent(BlockEvent.OnChangeVerticalAlignment(it as VerticalAlignment))
                                        },
                                    )
                                }
                            }
                        }
                    }
                    // The whole frame card is hidden when resizing is not allowed, so the clipping
                    // switch inside it stays hidden even if hasClippingOption is true.
                    if (uiState.isArrangeResizeAllowed) {
                        Spacer(
                            modifier =
                                Modifier
                                    .height(16.dp),
                        )
                        Card(
                            colors = UiDefaults.cardColors,
                        ) {
                            // Selection is identified by a string resource id: sizeModeRes must
                            // match one of the ids in sizeModeList, or no item appears selected.
                            PropertyPicker(
                                label = stringResource(id = R.string.ly_img_editor_frame_behaviour),
                                selectedId = uiState.sizeModeRes,
                                items = sizeModeList,
                                onSelectedChanged = { onEvent(BlockEvent.OnChangeSizeMode(it)) },
                            )
                            // Clipping is offered only for blocks that report the option, and the
                            // switch reflects isClipped.
                            if (uiState.hasClippingOption) {
                                PropertySwitch(
                                    title = stringResource(id = R.string.ly_img_editor_frame_clipping),
                                    isChecked = uiState.isClipped,
                                    onPropertyChange = { onEvent(BlockEvent.OnChangeClipping(it)) },
                                )
                            }
                        }
                    }
                    Spacer(
                        modifier =
                            Modifier
                                .height(16.dp),
                    )
                    // Line height is a multiplier limited to 0.5 to 2.5; the preview uses 1.0.
                    PropertySlider(
                        label = stringResource(id = R.string.ly_img_editor_line_height),
                        value = uiState.lineHeight,
                        onValueChange = { onEvent(BlockEvent.OnChangeLineHeight(it)) },
                        onValueChangeFinished = { onEvent(BlockEvent.OnChangeFinish) },
                        valueRange = .5f..2.5f,
                    )
                    Spacer(
                        modifier =
                            Modifier
                                .height(16.dp),
                    )
                    // Paragraph spacing allows a slightly negative value, and its range of -0.15
                    // to 1.4 is the same as letter spacing below.
                    PropertySlider(
                        label = stringResource(id = R.string.ly_img_editor_paragraph_spacing),
                        value = uiState.paragraphSpacing,
                        onValueChange = { onEvent(BlockEvent.OnChangeParagraphSpacing(it)) },
                        onValueChangeFinished = { onEvent(BlockEvent.OnChangeFinish) },
                        valueRange = -.15f..1.4f,
                    )
                    Spacer(
                        modifier =
                            Modifier
                                .height(16.dp),
                    )

                    // The resource name is kept as it stands; it heads the letter case buttons.
                    SectionHeader(stringResource(R.string.ly_img_editor_latter_case))

                    Card(
                        colors = UiDefaults.cardColors,
                    ) {
                        Row(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // One button per TextCase entry, so a new engine case adds a button
                            // automatically. Unlike the alignment buttons, the callback value is
                            // passed on without a cast.
                            TextCase.entries.forEach { case ->
                                TextCaseButton(
                                    case = case,
                                    selected = uiState.casing,
                                    onClick = { onEvent(BlockEvent.OnChangeLetterCasing(it)) },
                                )
                            }
                        }
                    }
                    Spacer(
                        modifier =
                            Modifier
                                .height(16.dp),
                    )
                    PropertySlider(
                        label = stringResource(id = R.string.ly_img_editor_letter_spacing),
                        value = uiState.letterSpacing,
                        onValueChange = { onEvent(BlockEvent.OnChangeLetterSpacing(it)) },
                        onValueChangeFinished = { onEvent(BlockEvent.OnChangeFinish) },
                        valueRange = -.15f..1.4f,
                    )
                }
            }
        }

        // Font family picker. Choosing a font sends only its typeface and leaves the sheet on this
        // screen; returning to Main takes back or the header's back button.
        ScreenState.SelectFont -> {
            Column {
                NestedSheetHeader(
                    title = stringResource(id = R.string.ly_img_editor_font),
                    onBack = { screenState = ScreenState.Main },
                    onClose = { onEvent(EditorEvent.Sheet.Close(true)) },
                )
                // The third positional argument is an empty list. The current family name is
                // passed so the list can mark the active entry.
                FontListUi(
                    libraryCategory = uiState.libraryCategory,
                    fontFamily = uiState.fontFamily,
                    emptyList(),
                    onSelectionChange = { font ->
                        onEvent(BlockEvent.OnChangeTypeface(font.typeface))
                    },
                )
            }
        }

        // Weight picker for the current family. It reuses the font title and offers only
        // uiState.availableWeights.
        ScreenState.SelectFontWeight -> {
            Column {
                NestedSheetHeader(
                    title = stringResource(id = R.string.ly_img_editor_font),
                    onBack = { screenState = ScreenState.Main },
                    onClose = { onEvent(EditorEvent.Sheet.Close(true)) },
                )
                // The current weight and style are passed together so the list can mark the exact
                // active variant, for example bold italic rather than just bold.
                FontListUi(
                    fontItems = uiState.availableWeights,
                    fontFamily = uiState.fontFamily,
                    itemWeight = uiState.fontFamilyWeight,
                    itemStyle = uiState.fontFamilyStyle,
                    labelGetter = { fontData ->
                        stringResource(
                            getWeightStringResource(
                                FontWeight(fontData.fontWeight.value),
                                fontData.fontStyle,
                            ),
                        )
                    },
                    onSelectionChange = { font ->
                        onEvent(BlockEvent.OnChangeFont(font.uri, font.typeface))
                    },
                )
            }
        }

        else -> {}
    }
}

/**
 * Renders the main panel with fixed sample values for the IDE preview. onEvent is a no-op, so only
 * the local screen switching reacts to taps.
 */
@Preview
@Composable
fun DefaultPreview() {
    // Arguments are positional, so their order must follow the FormatUiState constructor;
    // reordering its parameters of the same type would compile but show the wrong values.
    FormatOptionsSheet(
        uiState =
            FormatUiState(
                LibraryCategory.text,
                "Roboto",
                ly.img.engine.FontWeight.NORMAL,
                FontStyle.NORMAL,
                true,
                true,
                true,
                false,
                TextCase.UPPER_CASE,
                HorizontalAlignment.Left,
                VerticalAlignment.Top,
                16.0f,
                0.0f,
                0.0f,
                1.0f,
                true,
                true,
                R.string.ly_img_editor_fixed_size,
                true,
                emptyList(),
            ),
        onEvent = {},
    )
}
