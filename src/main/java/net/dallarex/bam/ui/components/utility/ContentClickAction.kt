/*
 * Builds a click handler for a content item that opens the detail pager unless a selection is
 * active, in which case it selects the item.
 */
package net.dallarex.bam.ui.components.utility

import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.viewModels.MainViewModel

/**
 * The returned lambda checks the captured list and flag when it runs, so only an empty list with
 * selectMode false opens index.
 */
internal fun contentClickAction(
    selectionList: List<ContentData>,
    selectMode: Boolean,
    viewModel: MainViewModel,
    content: ContentData,
    index: Int
): () -> Unit = {
    if (selectionList.isEmpty() && !selectMode)
        viewModel.setOpenDetailPagerView(true, index)
    else
        viewModel.setSelectedContentList(content)
}
