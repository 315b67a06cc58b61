/*
 * Forwards the library category of an OnPopStack event to onPopStack.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.util.LibraryEvent

internal fun LibraryViewModel.handleOnPopStack(stack: LibraryEvent.OnPopStack) {
    onPopStack(stack.libraryCategory)
}
