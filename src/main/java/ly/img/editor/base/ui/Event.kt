package ly.img.editor.base.ui

import ly.img.editor.core.event.EditorEvent

/**
 * The events of the editor's own UI, which its view model handles.
 */
sealed interface Event : EditorEvent {
    /**
     * The bottom sheet now covers [heightInDp] of the editor above the navigation bar.
     */
    data class OnBottomSheetHeightChange(
        val heightInDp: Float,
        val timelineExpanded: Boolean,
    ) : Event

    /**
     * The bars at the bottom of the canvas (dock, inspector bar, timeline) are now [bottomInset] dp high.
     */
    data class OnUpdateBottomInset(
        val bottomInset: Float,
        val timelineActive: Boolean,
        val timelineExpanded: Boolean,
    ) : Event

    /**
     * Stops ([enable] false) or resumes adding undo steps for changes, as while a color picker is open.
     * Resuming adds one step for what changed meanwhile.
     */
    data class EnableHistory(val enable: Boolean) : Event

    /**
     * Shows the page at [page] (its index).
     */
    data class OnPage(val page: Int) : Event

    /**
     * Adds a page at [index].
     */
    data class OnAddPage(val index: Int) : Event

    /**
     * Selects [page] in the pages view.
     */
    data class OnPagesModePageSelectionChange(val page: EditorPagesState.Page) : Event

    /**
     * The pages view shows [page] [pageHeight] pixels high: its thumbnail is rendered.
     */
    data class OnPagesModePageBind(
        val page: EditorPagesState.Page,
        val pageHeight: Int,
    ) : Event
}
