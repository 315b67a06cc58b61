/*
 * Shows a horizontally swipeable banner carousel of announcements taken from the view model. Each
 * page shows an image and opens its link when tapped. The view model's announcements and loading
 * flows are collected as state, and together they decide whether the carousel, the page-indicator
 * dots and the auto-advance loop appear. One interaction source is shared by every page, so a
 * press on any banner pauses auto-advance in the same way a drag does.
 */
package net.dallarex.bam.ui.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import net.dallarex.bam.data.constants.models.apiModels.announcements.Announcements
import net.dallarex.bam.ui.components.utility.ImageHandler
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun Announcements(viewModel: MainViewModel) {
    viewModel.isLoadingAnnouncements.filterNotNull()
        .collectAsState(initial = Announcements(emptyList())).value
    // A null list is treated as empty, so nothing below needs a null check.
    val announcementsList = viewModel.announcements.collectAsState().value.orEmpty()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The page count is given as a lambda, so the pager reads the current list size when it
        // needs it instead of a size captured once.
        val pagerState = rememberPagerState(pageCount = { announcementsList.size })
        // Remembered across recompositions and shared by all pages, so the pressed state seen
        // further down reflects a touch on whichever banner is showing.
        val interactionSource =
            remember { MutableInteractionSource() }
        val webBrowser = LocalUriHandler.current
        val isLoadingAnnouncements = viewModel.isLoadingAnnouncements.collectAsState().value
        // While loading, the pager is still composed so its 120 dp space is kept; once loading
        // ends with no announcements, the whole section collapses and animateContentSize animates
        // the change.
        if (announcementsList.isNotEmpty() || isLoadingAnnouncements) {
            // Pages are keyed by their index, so a page's identity follows its position rather
            // than the announcement at that position.
            HorizontalPager(
                key = { it },
                state = pagerState
            ) { currentPage ->
                Box(
                    modifier =
                        Modifier.height(120.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = LocalIndication.current
                            ) {
                                // An announcement without a link makes the tap do nothing.
                                announcementsList[currentPage].link?.let {
                                    LogUtils.debug("AnnouncementLink", it.toString())
                                    // replaceBefore swaps everything before the first "/app/" for
                                    // the app host; if the string has no "/app/", it comes back
                                    // unchanged. For example, a main-site path ending in
                                    // "/app/news" keeps "/app/news" and gains the app host in
                                    // front.
                                    try {
                                        // Links to the main site are redirected to the web app host
                                        webBrowser.openUri(
                                            if (it.isEmpty() ||
                                                (!it.contains("https://portal.example/") &&
                                                    !it.contains("https://www.portal.example/"))
                                            )
                                                it
                                            else
                                                it.replaceBefore(
                                                    "/app/",
                                                    "https://app.portal.example"
                                                )
                                        )
                                    } catch (e: Exception) {
                                        // Any exception from opening the URI is logged and
                                        // dropped, so a link that can't be opened leaves the
                                        // screen as it is.
                                        LogUtils.debug("LinkFailure", "link failed to open: $it")
                                    }
                                }
                            },
                    contentAlignment = Alignment.TopStart
                ) {
                    // While loading, each page is an empty 120 dp box, so no image is requested.
                    if (!isLoadingAnnouncements)
                        ImageHandler().ImagePainter(
                            announcementsList[currentPage].image,
                            contentScale = ContentScale.FillWidth,
                            modifier = Modifier.fillMaxWidth()
                        )
                }
            }
            if (announcementsList.isNotEmpty()) {
                // Dots are drawn only when there are at least two pages; a single banner shows
                // none.
                if (announcementsList.size > 1)
                    Row(
                        modifier = Modifier
                            .wrapContentHeight()
                            .fillMaxWidth()
                            .padding(bottom = 4.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // One dot per page; the dot for the current page gets the theme's
                        // primaryVariant colour and the others are gray.
                        repeat(pagerState.pageCount) { iteration ->
                            val color =
                                if (pagerState.currentPage == iteration) MaterialTheme.colors.primaryVariant else Color.Gray
                            Box(
                                modifier =
                                    Modifier
                                        .padding(3.dp)
                                        .clip(CircleShape)
                                        .background(color)
                                        .size(8.dp)
                            )
                        }
                    }
                // Dragging is read from the pager's own interaction source, while pressing is read
                // from the shared clickable source above.
                val isDragged by pagerState.interactionSource.collectIsDraggedAsState()
                val isPressed by interactionSource.collectIsPressedAsState()
                // Auto-advance every five seconds while the user isn't interacting with the pager
                if (!isDragged && !isPressed) {
                    // When a drag or press starts, this branch leaves the composition and the
                    // effect is cancelled. When the touch ends, the effect starts again with a
                    // fresh five-second wait, so the pager never jumps straight after the user
                    // lets go.
                    LaunchedEffect(pagerState, interactionSource) {
                        delay(5000)
                        while (true) {
                            // The modulo wraps the last page back to the first; with 3 pages, page
                            // 2 goes to (2 + 1) % 3 = 0.
                            pagerState.animateScrollToPage((pagerState.currentPage + 1) % pagerState.pageCount)
                            delay(5000)
                        }
                    }
                }
            }
        }
    }
}
