/*
 * Draws one page of a pager of recommended content. Each page is a square card, as tall as the
 * space it is given, with 12 dp rounded corners, a 2 dp shadow and the theme background. The card
 * holds the preview image of the entry at the requested index.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerScope

import net.dallarex.bam.data.constants.models.apiModels.recommendedContent.RecommendedContentData
import net.dallarex.bam.ui.components.utility.ImageHandler

@ExperimentalPagerApi
internal class RecommendedContentPage(
    private val recommendedContent: List<RecommendedContentData>,
    private val contentScale: ContentScale,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        // Modifiers apply in order. Height is fixed first, so aspectRatio(1f) derives an equal
        // width. Background comes after clip, so the fill keeps the rounded corners.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(1f)
                .shadow(2.dp, RoundedCornerShape(12.dp), true)
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.background)
                .clickable(onClick = {}),
            contentAlignment = Alignment.TopStart
        ) {
            // The constructor's modifier and scale go to the image, not the card. The page value
            // indexes recommendedContent directly, so it must be below the list size.
            ImageHandler().ImagePainter(
                recommendedContent[page].preview,
                contentScale,
                modifier
            )
        }
    }
}
