/*
 * Forwards an OnAddUri event's asset source, URI and background-track flag to onAddUri.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.util.LibraryEvent

internal fun LibraryViewModel.handleOnAddUri(uri: LibraryEvent.OnAddUri) {
    onAddUri(uri.assetSource, uri.uri, uri.addToBackgroundTrack)
}
