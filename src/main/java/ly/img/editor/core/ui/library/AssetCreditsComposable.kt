/*
 * Wraps a credits event as an AnyComposable so the host can show asset credits along with a close
 * callback.
 */
package ly.img.editor.core.ui.library

import androidx.compose.runtime.Composable
import ly.img.editor.core.ui.AnyComposable
import ly.img.editor.core.ui.library.components.asset.AssetCreditsContent
import ly.img.editor.core.ui.library.util.LibraryUiEvent

class AssetCreditsComposable(
    private val event: LibraryUiEvent,
    private val onCloseAssetDetails: () -> Unit,
) : AnyComposable() {

    @Composable
    override fun ComposableContent() {
        // The event is cast to ShowAssetCredits, so any other LibraryUiEvent subtype makes this
        // cast throw.
        AssetCreditsContent(
            event as LibraryUiEvent.ShowAssetCredits,
            onCloseAssetDetails,
        )
    }
}
