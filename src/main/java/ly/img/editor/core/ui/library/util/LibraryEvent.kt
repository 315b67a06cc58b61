/*
 * Defines the messages that pass between the library UI and its view model. LibraryEvent carries
 * requests from the composables up, and LibraryUiEvent carries requests back down. Every event is
 * a data class or data object, so events with equal fields compare equal.
 */
package ly.img.editor.core.ui.library.util

import android.net.Uri
import kotlin.time.Duration
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.library.LibraryContent
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.library.state.WrappedAsset
import ly.img.engine.DesignBlock

/**
 * What the library's UI asks of the [ly.img.editor.core.ui.library.LibraryViewModel].
 */
sealed interface LibraryEvent {
    /**
     * Sent by the grid when scrolling nears the end and more assets can load.
     */
    data class OnFetch(val libraryCategory: LibraryCategory) : LibraryEvent

    data class OnDrillDown(val libraryCategory: LibraryCategory, val expandContent: LibraryContent) : LibraryEvent

    /**
     * Sent by the header's back button.
     */
    data class OnPopStack(val libraryCategory: LibraryCategory) : LibraryEvent

    data class OnEnterSearchMode(val enter: Boolean, val libraryCategory: LibraryCategory) : LibraryEvent

    /**
     * debounce defaults to true for typing; the keyboard's search action and the clear button send
     * false.
     */
    data class OnSearchTextChange(
        val value: String,
        val libraryCategory: LibraryCategory,
        val debounce: Boolean = true,
    ) : LibraryEvent

    data class OnAddAsset(val wrappedAsset: WrappedAsset, val addToBackgroundTrack: Boolean = false) : LibraryEvent

    data class OnReplaceAsset(val wrappedAsset: WrappedAsset, val designBlock: DesignBlock) : LibraryEvent

    data class OnAddUri(
        val assetSource: UploadAssetSourceType,
        val uri: Uri,
        val addToBackgroundTrack: Boolean = false,
    ) : LibraryEvent

    data class OnReplaceUri(
        val assetSource: UploadAssetSourceType,
        val uri: Uri,
        val designBlock: DesignBlock,
    ) : LibraryEvent

    data class OnAddCameraRecordings(
        val assetSource: UploadAssetSourceType,
        val recordings: List<Pair<Uri, Duration>>,
    ) : LibraryEvent

    /**
     * Sent by asset items on a long click.
     */
    data class OnAssetLongClick(val wrappedAsset: WrappedAsset) : LibraryEvent

    data object OnDispose : LibraryEvent

    data object OnClear : LibraryEvent
}

/**
 * What the [ly.img.editor.core.ui.library.LibraryViewModel] asks of the library's UI.
 */
sealed interface LibraryUiEvent {
    /**
     * Shown by AssetCreditsContent. When credits or license is null, that line is left out.
     */
    data class ShowAssetCredits(
        val assetLabel: String,
        val credits: ly.img.engine.AssetCredits?,
        val license: ly.img.engine.AssetLicense?,
    ) : LibraryUiEvent
}
