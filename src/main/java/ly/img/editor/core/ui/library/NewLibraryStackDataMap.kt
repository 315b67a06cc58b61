/*
 * Supplies a new, empty HashMap from library categories to their stack data each time the object
 * is invoked.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.ui.library.state.LibraryCategoryStackData

internal object NewLibraryStackDataMap : () -> HashMap<LibraryCategory, LibraryCategoryStackData> {
    override operator fun invoke() = hashMapOf<LibraryCategory, LibraryCategoryStackData>()
}
