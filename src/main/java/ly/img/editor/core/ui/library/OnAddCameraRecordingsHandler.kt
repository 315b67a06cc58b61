/*
 * Passes the asset source and recordings of an OnAddCameraRecordings event on to
 * onAddCameraRecordings.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.util.LibraryEvent

internal fun LibraryViewModel.handleOnAddCameraRecordings(recordings: LibraryEvent.OnAddCameraRecordings) {
    onAddCameraRecordings(recordings.assetSource, recordings.recordings)
}
