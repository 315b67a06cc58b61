/*
 * Chooses how one library grid cell is drawn from the asset type. Audio assets get audio content
 * tied to a shared preview state and a lazily supplied player. Text assets get text content, and
 * every other type is drawn as an image. Click and long-click callbacks are passed through
 * unchanged.
 */
package ly.img.editor.core.ui.library.components.grid

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.media3.exoplayer.ExoPlayer
import ly.img.editor.core.library.AssetType
import ly.img.editor.core.ui.library.components.asset.AssetImage
import ly.img.editor.core.ui.library.components.asset.AudioAssetContent
import ly.img.editor.core.ui.library.components.asset.TextAssetContent
import ly.img.editor.core.ui.library.state.WrappedAsset

@Composable
fun AssetGridItemContent(
    wrappedAsset: WrappedAsset,
    assetType: AssetType,
    onAssetClick: (WrappedAsset) -> Unit,
    onAssetLongClick: (WrappedAsset) -> Unit,
    activatedPreviewItem: MutableState<String> = remember { mutableStateOf("") },
    exoPlayer: () -> ExoPlayer?
) {
    when (assetType) {
        AssetType.Audio -> {
            AudioAssetContent(
                wrappedAsset,
                activatedPreviewItem,
                exoPlayer,
                onAssetClick,
                onAssetLongClick
            )
        }

        AssetType.Text -> {
            // This cast throws ClassCastException if a Text-typed grid gets a wrapped asset that
            // is not a TextAsset, so callers must keep the asset type and the wrapper kind
            // consistent.
            val textAsset = wrappedAsset as WrappedAsset.TextAsset
            TextAssetContent(textAsset, onAssetClick, onAssetLongClick)
        }

        else -> {
            AssetImage(wrappedAsset, assetType, onAssetClick, onAssetLongClick)
        }
    }
}
