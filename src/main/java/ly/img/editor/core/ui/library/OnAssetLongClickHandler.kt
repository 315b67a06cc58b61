/*
 * Forwards the wrapped asset of an OnAssetLongClick event to onAssetLongClick.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.util.LibraryEvent

internal fun LibraryViewModel.handleOnAssetLongClick(click: LibraryEvent.OnAssetLongClick) {
    onAssetLongClick(click.wrappedAsset)
}
