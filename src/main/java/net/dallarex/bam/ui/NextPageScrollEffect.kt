/*
 * Suspending effect that animates a pager one page ahead, to currentPage + 1.
 */
package net.dallarex.bam.ui

import com.google.accompanist.pager.PagerState

val NextPageScrollEffect: suspend (PagerState) -> Unit = { pagerState: PagerState ->
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
