/*
 * Draws a pager footer: a previous button, a sliding window of dot indicators and a next button,
 * all driven by the caller's pageIndex and pageCount. PageIndicators centers a HorizontalPager on
 * a clamped index so the window follows the selection, and PageCircle turns selection and edge
 * state into a dot. Clicks only call back, so the caller must update pageIndex.
 */
package ly.img.editor.base.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState

@Composable
fun PageNavigation(
  modifier: Modifier = Modifier,
  visible: Boolean = true,
  pageIndex: Int,
  pageCount: Int,
  maxPageIndicators: Int = 7,
  onNextClick: () -> Unit,
  onPreviousClick: () -> Unit,
) {
  // When hidden, the row keeps its space at alpha 0 and both buttons are disabled.
  Row(
    modifier = if (visible) modifier else modifier.alpha(0f),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    IconButton(
      onClick = onPreviousClick,
      enabled = visible && pageIndex > 0,
    ) {
      pageNavigationPreviousIcon()
    }

    // Equal weights on both spacers keep the indicators centered between the buttons.
    Spacer(Modifier.weight(1f))

    PageIndicators(
      pageIndex = pageIndex,
      pageCount = pageCount,
      maxPageIndicators = maxPageIndicators,
    )

    Spacer(Modifier.weight(1f))

    IconButton(
      onClick = onNextClick,
      enabled = visible && pageIndex < pageCount - 1,
    ) {
      pageNavigationNextIcon()
    }
  }
}

@Composable
private fun PageIndicators(
  modifier: Modifier = Modifier,
  pageIndex: Int,
  pageCount: Int,
  maxPageIndicators: Int = 7,
) {
  // With pageCount 4 and the default 7, only 4 dots are used.
  val pageIndicators = maxPageIndicators.coerceAtMost(pageCount)

  if (pageCount <= 0) return

  val pagerState: PagerState = rememberPagerState { pageCount }

  // Clamping keeps a full window at each end: with 10 pages and 7 dots, half is 3, so pageIndex 0
  // scrolls to 3, pageIndex 8 to 6, and 5 stays 5.
  val halfPageIndicators = pageIndicators / 2
  // Coerce the page index for scrolling, so that it doesn't go out of bounds at the ends
  val currentPageIndex = pageIndex.coerceAtMost(pageCount - halfPageIndicators - 1).coerceAtLeast(halfPageIndicators)

  // For pageIndex 5 of 10, the window spans 2 to 8.
  val startIndex = (currentPageIndex - halfPageIndicators).coerceAtLeast(0)
  val endIndex = (currentPageIndex + halfPageIndicators).coerceAtMost(pageCount - 1)
  // Track if it's the first load of the page index, so we don't animate the scroll at the start
  var isFirstLoad by remember { mutableStateOf(true) }

  // On the first run, or while the selection is in an end band where the clamped index differs,
  // the pager jumps without animation; otherwise it animates.
  LaunchedEffect(pageIndex) {
    if (isFirstLoad || pageIndex != currentPageIndex) {
      pagerState.scrollToPage(currentPageIndex)

      isFirstLoad = false
    } else {
      pagerState.animateScrollToPage(currentPageIndex)
    }
  }

  // 112dp minus 48dp padding per side leaves a 16dp page, matching a PageCircle, so three dots
  // show on each side of the centered one.
  HorizontalPager(
    state = pagerState,
    contentPadding = PaddingValues(horizontal = 48.dp),
    modifier = modifier.width(112.dp),
    beyondViewportPageCount = halfPageIndicators,
  ) { page ->
    key(page) {
      // Selection uses the raw index, so near the ends the highlighted dot sits off center.
      val isSelectedPage = page == pageIndex
      // Show only small circles if there are more selectable pages
      val showMoreIndicator = (page <= currentPageIndex - halfPageIndicators && startIndex > 0) ||
        (page >= currentPageIndex + halfPageIndicators && endIndex < pageCount - 1)

      // Edge dots shrink only when more pages lie past that edge: at index 0 of 10, only pages 6
      // and beyond are small.
      PageCircle(
        selected = isSelectedPage,
        moreIndicator = showMoreIndicator,
      )
    }
  }
}

@Composable
private fun PageCircle(
  modifier: Modifier = Modifier,
  selected: Boolean,
  moreIndicator: Boolean,
) {
  // The 16dp cell is fixed, so a 6dp dot keeps the pager spacing.
  PageCircle(
    modifier = modifier,
    color = if (selected) {
      MaterialTheme.colorScheme.primary
    } else {
      MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
    },
    sizeDp = 16.dp,
    innerSize = if (moreIndicator) 6.dp else 8.dp,
  )
}

@Composable
private fun PageCircle(
  modifier: Modifier = Modifier,
  color: Color,
  sizeDp: Dp,
  innerSize: Dp,
) {
  Box(modifier = modifier.size(sizeDp)) {
    Box(
      modifier = Modifier
        .clip(CircleShape)
        .background(color)
        .align(Alignment.Center)
        .size(innerSize),
    )
  }
}
