/*
 * Forwards an OnDrillDown event's library category and expandContent flag to onDrillDown.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.util.LibraryEvent

internal fun LibraryViewModel.handleOnDrillDown(down: LibraryEvent.OnDrillDown) {
    onDrillDown(down.libraryCategory, down.expandContent)
}
