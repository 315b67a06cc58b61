package ly.img.editor.base.ui

import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.base.timeline.state.TimelineState

/**
 * What the editor's UI shows.
 *
 * @property isSceneLoaded whether the scene has loaded; the bars show from then on.
 * @property selectedBlock the selected design block, null while none is.
 * @property isKeyboardShowing whether a text is being edited.
 * @property timelineState the timeline of a video scene, else null.
 * @property pagesState the pages view, null while it is closed.
 * @property bottomSheetContent what the bottom sheet shows, null while it is closed.
 * @property pageIndex the index of the page that the editor shows.
 */
internal data class EditorUiViewState(
    val isSceneLoaded: Boolean = false,
    val isPreviewMode: Boolean = false,
    val isEditMode: Boolean = true,
    val selectedBlock: Block? = null,
    val isKeyboardShowing: Boolean = false,
    val timelineState: TimelineState? = null,
    val pagesCount: Int = 0,
    val isAnyPageLoading: Boolean = false,
    val pagesState: EditorPagesState? = null,
    val bottomSheetContent: BottomSheetContent? = null,
    val pageIndex: Int = 0,
)
