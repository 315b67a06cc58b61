package ly.img.editor.design

import ly.img.editor.base.ui.EditorUiViewModel
import ly.img.editor.core.EditorScope
import ly.img.editor.core.ui.library.LibraryViewModel

/**
 * The view model of the design editor: the editor's own, over a scene of pages.
 */
internal class DesignUiViewModel(
    onCreate: suspend (EditorScope) -> Unit,
    onExport: suspend (EditorScope) -> Unit,
    onClose: suspend (EditorScope, Boolean) -> Unit,
    onError: suspend (EditorScope, Throwable) -> Unit,
    libraryViewModel: LibraryViewModel,
) : EditorUiViewModel(onCreate, onExport, onClose, onError, libraryViewModel)
