/*
 * Passes the enter flag and library category of an OnEnterSearchMode event to onEnterSearchMode.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.util.LibraryEvent

internal fun LibraryViewModel.handleOnEnterSearchMode(mode: LibraryEvent.OnEnterSearchMode) {
    onEnterSearchMode(mode.enter, mode.libraryCategory)
}
