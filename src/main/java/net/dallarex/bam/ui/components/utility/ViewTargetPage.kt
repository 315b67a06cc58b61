/*
 * Passes the id of the item on the pager's target page to viewContent.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.foundation.pager.PagerState
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.viewModels.MainViewModel

/**
 * targetPage is the page a scroll is settling on, so it can move ahead of currentPage; it must
 * index within items.
 */
internal fun viewTargetPage(viewModel: MainViewModel, items: List<ContentData>, pagerState: PagerState) =
    viewModel.viewContent(items[pagerState.targetPage].id)
