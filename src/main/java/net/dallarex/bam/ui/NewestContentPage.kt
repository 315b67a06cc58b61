/*
 * Renders one page of a pager of newest content. The class is built once with the content list, an
 * image scale and a modifier, then invoked with a page index to draw that entry's preview inside a
 * square, rounded, shadowed card. The index picks the list entry directly, so it must lie within
 * the list's bounds.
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

import net.dallarex.bam.data.constants.models.apiModels.newestContent.NewestContentData
import net.dallarex.bam.ui.components.utility.ImageHandler

@ExperimentalPagerApi
internal class NewestContentPage(
    private val recentContent: List<NewestContentData>,
    private val contentScale: ContentScale,
    private val modifier: Modifier,
) {
    /**
     * The operator form lets an instance be called like a function with a scope and a page index.
     * For example, page 0 draws recentContent[0].preview, while an index equal to the list size
     * throws.
     */
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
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
            ImageHandler().ImagePainter(
                recentContent[page].preview,
                contentScale,
                modifier
            )
        }
    }
}
