package ly.img.editor.core.ui.library.state

import kotlinx.coroutines.flow.MutableStateFlow
import ly.img.editor.core.library.LibraryContent

/**
 * The contents that a category was drilled down into, the last one shown; [dirty] asks for its
 * sections to be loaded again.
 */
class LibraryCategoryStackData(
    val uiStateFlow: MutableStateFlow<AssetLibraryUiState>,
    val dataStack: MutableList<LibraryContent>,
    var dirty: Boolean = false,
) {
    /**
     * The next page of the grid to load.
     */
    var gridPage: Int = 0
}
