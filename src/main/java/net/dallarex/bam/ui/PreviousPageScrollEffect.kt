/*
 * Suspending effect that animates a pager one page back, to currentPage - 1.
 */
package net.dallarex.bam.ui

import com.google.accompanist.pager.PagerState

val PreviousPageScrollEffect: suspend (PagerState) -> Unit = { pagerState: PagerState ->
    pagerState.animateScrollToPage(pagerState.currentPage - 1)
}
