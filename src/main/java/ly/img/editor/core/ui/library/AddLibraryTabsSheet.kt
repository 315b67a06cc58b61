/*
 * Shows a full-screen asset library with a tab bar kept near the visible bottom of a swipeable
 * bottom sheet. The selected tab index picks which library UI state flow is collected and
 * rendered. Asset clicks and picked URIs go to the view model as events, and then the sheet
 * closes. The bar's vertical offset is recomputed from the sheet's current swipe offset, and the
 * view model receives a clear event when this leaves composition.
 */
package ly.img.editor.core.ui.library

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlin.math.roundToInt
import androidx.compose.material.ModalBottomSheetValue
import ly.img.editor.compose.bottomsheet.SwipeableV2State
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.AnyComposable
import ly.img.editor.core.ui.library.components.LibraryNavigationBar
import ly.img.editor.core.ui.library.util.LibraryEvent

@Composable
fun AddLibraryTabsSheet(
    swipeableState: SwipeableV2State<ModalBottomSheetValue>,
    onClose: () -> Unit,
    onCloseAssetDetails: () -> Unit,
    onSearchFocus: () -> Unit,
    showAnyComposable: (AnyComposable) -> Unit,
    launchGetContent: (mimeType: String, uploadSourceType: UploadAssetSourceType, quickActionId: Int?) -> Unit,
    launchCamera: (forVideo: Boolean, quickActionId: Int?) -> Unit,
) {
    val model: LibraryViewModel = viewModel()
    val navBarItems = model.navBarItems
    // Index 0 is read on first composition, so navBarItems needs at least one item.
    var selectedItemIndex by remember { mutableStateOf(0) }
    // Each tab change recomposes with a new item, so a different state flow is requested and
    // collected.
    val uiState by model.getAssetLibraryUiState(navBarItems[selectedItemIndex]).collectAsState()
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The 80dp bottom padding leaves room for the navigation bar drawn over the bottom of the
        // content.
        Surface(modifier = Modifier.padding(bottom = 80.dp)) {
            // The launch lambdas pass null as the quick action id, so launches from this sheet are
            // not linked to a quick action.
            AssetLibrary(
                uiState = uiState,
                onSearchFocus = onSearchFocus,
                onAssetClick = {
                    model.onEvent(LibraryEvent.OnAddAsset(it))
                    onClose()
                },
                onUriPick = { source, uri ->
                    model.onEvent(
                        LibraryEvent.OnAddUri(assetSource = source, uri = uri),
                    )
                    onClose()
                },
                showAnyComposable = showAnyComposable,
                onClose = onClose,
                onCloseAssetDetails = onCloseAssetDetails,
                launchGetContent = { mimeType, uploadSourceType ->
                    launchGetContent(
                        mimeType,
                        uploadSourceType,
                        null,
                    )
                },
                launchCamera = { forVideo ->
                    launchCamera(
                        forVideo,
                        null,
                    )
                },
            )
        }
        // Holds the bar's measured height in pixels; it stays 0 until the first layout pass.
        val bottomNavBarHeight = remember { mutableStateOf(0) }
        val maxOffset = swipeableState.maxOffset
        // A zero offset is treated as unset and filled from maxOffset below; a new wrapper is
        // remembered whenever maxOffset changes.
        val offsetWrapper = remember(maxOffset) { OffsetWrapper() }
        if (offsetWrapper.offset == 0f) {
            offsetWrapper.offset = swipeableState.maxOffset
        }
        LibraryNavigationBar(
            items = navBarItems,
            modifier = Modifier
                .testTag("LibraryNavigationBar")
                .onGloballyPositioned {
                    bottomNavBarHeight.value = it.size.height
                }
                .absoluteOffset {
                    // y = stored max offset − current sheet offset (null counts as 0) − bar height
                    // − 8dp. For example, 2000 − 500 − 150 − 24 gives 1326px, so the bar moves
                    // against the sheet's drag.
                    IntOffset(
                        0,
                        (offsetWrapper.offset - (
                            swipeableState.offset ?: 0f
                            ) - bottomNavBarHeight.value - 8.dp.toPx()).roundToInt(),
                    )
                },
            selectedIndex = selectedItemIndex,
            onClick = {
                selectedItemIndex = it
            },
        )
    }
    // The Unit key runs this once; disposal sends OnClear so the library state is reset when the
    // sheet goes away.
    DisposableEffect(Unit) {
        onDispose {
            model.onEvent(LibraryEvent.OnClear)
        }
    }
}
