/*
 * Reacts to an OnDispose event by calling the view model's onDispose with no arguments.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.util.LibraryEvent

internal fun LibraryViewModel.handleOnDispose(dispose: LibraryEvent.OnDispose) {
    onDispose()
}
