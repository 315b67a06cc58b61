/*
 * Forwards the library category of an OnFetch event to onFetch.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.util.LibraryEvent

internal fun LibraryViewModel.handleOnFetch(fetch: LibraryEvent.OnFetch) {
    onFetch(fetch.libraryCategory)
}
