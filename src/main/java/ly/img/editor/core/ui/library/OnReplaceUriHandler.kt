/*
 * Forwards an OnReplaceUri event's asset source, URI and design block to onReplaceUri.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.util.LibraryEvent

internal fun LibraryViewModel.handleOnReplaceUri(uri: LibraryEvent.OnReplaceUri) {
    onReplaceUri(uri.assetSource, uri.uri, uri.designBlock)
}
