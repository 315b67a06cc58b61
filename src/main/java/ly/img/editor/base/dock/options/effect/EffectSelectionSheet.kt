/*
 * Builds a sheet for picking an effect from a library category and adjusting the applied effect's
 * properties and colors. A local ScreenState switches between three screens: the asset list, the
 * properties page and a color picker. The effect itself is read from uiState, so switching screens
 * never changes the block. The provider puts the loaded assets into local state, and the applied
 * asset is looked up from them to title the properties page. Picking an asset only sends a replace
 * event, and the new effect comes back through uiState.
 */
package ly.img.editor.base.dock.options.effect

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ly.img.editor.base.dock.options.properties.PropertiesSheet
import ly.img.editor.base.dock.options.properties.PropertyColorPicker
import ly.img.editor.base.ui.BlockEvent
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.ui.SheetHeader
import ly.img.editor.core.ui.iconpack.Filteradjustments
import ly.img.editor.core.ui.iconpack.IconPack
import ly.img.editor.core.ui.library.SelectableAssetList
import ly.img.editor.core.ui.library.SelectableAssetListProvider
import ly.img.editor.core.ui.library.state.WrappedAsset

@Composable
internal fun EffectSelectionSheet(
    uiState: EffectUiState,
    onColorPickerActiveChanged: (Boolean) -> Unit,
    onEvent: (EditorEvent) -> Unit,
) {
    // Starts at Main and lives only in this composition, so the screen resets to Main when the
    // sheet leaves composition.
    var screenState by remember { mutableStateOf<ScreenState>(ScreenState.Main) }
    val layoutState = rememberLazyListState()
    // Stays empty until the provider reports, so selectedAsset stays null until then.
    var assets by remember { mutableStateOf(listOf<WrappedAsset>()) }
    var selectedAsset by remember { mutableStateOf<WrappedAsset?>(null) }

    SelectableAssetListProvider(
        uiState.libraryCategory,
        onAssetList = {
            assets = it
        },
    )

    // Keyed on both the list and the applied key, so the match is found whichever of the two
    // arrives last. If no asset's key equals selectedAssetKey, selectedAsset becomes null.
    LaunchedEffect(assets, uiState.selectedAssetKey) {
        selectedAsset = assets.firstOrNull {
            uiState.getAssetKey(it) == uiState.selectedAssetKey
        }
    }
    // Return to the asset list when the selected effect has no adjustable properties
    LaunchedEffect(uiState.selectedAssetKey) {
        // isNullOrEmpty treats a missing effect and an effect with an empty property list the
        // same, as nothing to adjust.
        if (uiState.effect?.properties.isNullOrEmpty()) {
            if (screenState != ScreenState.Main) {
                screenState = ScreenState.Main
            }
        }
    }
    Column {
        when (screenState) {
            ScreenState.Main -> {
                SheetHeader(
                    stringResource(uiState.titleRes),
                    { onEvent(EditorEvent.Sheet.Close(true)) },
                )
                SelectableAssetList(
                    modifier = Modifier.navigationBarsPadding(),
                    selectedAssetKey = uiState.selectedAssetKey,
                    getAssetKey = { uiState.getAssetKey(it) ?: "" },
                    libraryCategory = uiState.libraryCategory,
                    state = layoutState,
                    headerEndIcon = {
                        if (!uiState.effect?.properties.isNullOrEmpty()) {
                            // Shown only when the effect has properties; returning null hides the
                            // icon.
                            IconPack.Filteradjustments
                        } else {
                            null
                        }
                    },
                    onItemSelected = { asset ->
                        onEvent(BlockEvent.OnReplaceEffect(asset, uiState.libraryCategory))
                    },
                    onHeaderEndIconPressed = {
                        if (!uiState.effect?.properties.isNullOrEmpty()) {
                            // Checked again at press time, because the effect may have changed
                            // since the icon was drawn.
                            screenState = ScreenState.AdjustmentPage
                        }
                    },
                    onCloseAssetLibrary = {},
                )
            }

            ScreenState.AdjustmentPage -> {
                // If the effect is null here, nothing renders on this page until the effect above
                // switches the screen back to Main.
                uiState.effect?.let { effect ->
                    PropertiesSheet(
                        title = selectedAsset?.asset?.label ?: "",
                        designBlockWithProperties = effect,
                        onBack = { screenState = ScreenState.Main },
                        onEvent = onEvent,
                        onOpenColorPicker = {
                            onColorPickerActiveChanged(true)
                            screenState = ScreenState.ColorPicker(it.property)
                        },
                    )
                }
            }

            is ScreenState.ColorPicker -> {
                uiState.effect?.let { effect ->
                    val picker = screenState as ScreenState.ColorPicker
                    val property = remember(effect, picker.property) {
                        // first throws if the picked property is no longer in the effect's list.
                        // The result is remembered per effect and property.
                        uiState.effect!!.properties.first { it.property == picker.property }
                    }
                    // The parent is told true when the picker opens and false on back, so the two
                    // calls stay paired.
                    PropertyColorPicker(
                        designBlock = uiState.effect!!.designBlock,
                        propertyAndValue = property,
                        onBack = {
                            onColorPickerActiveChanged(false)
                            screenState = ScreenState.AdjustmentPage
                        },
                        onEvent = onEvent,
                    )
                }
            }
        }
    }
}
