/*
 * Suspending effect that animates a pager back one page, to currentPage - 1.
 */
package net.dallarex.bam.ui

import com.google.accompanist.pager.PagerState

val MonthPreviousPageScrollEffect: suspend (PagerState) -> Unit = { pagerState: PagerState ->
    pagerState.animateScrollToPage(pagerState.currentPage - 1)
}
