/*
 * Passes an OnSearchTextChange event's text, library category and debounce setting to
 * onSearchTextChange.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.util.LibraryEvent

internal fun LibraryViewModel.handleOnSearchTextChange(change: LibraryEvent.OnSearchTextChange) {
    onSearchTextChange(change.value, change.libraryCategory, change.debounce)
}
