/*
 * Suspending effect that animates a pager forward one page, to currentPage + 1.
 */
package net.dallarex.bam.ui

import com.google.accompanist.pager.PagerState

val MonthNextPageScrollEffect: suspend (PagerState) -> Unit = { pagerState: PagerState ->
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
