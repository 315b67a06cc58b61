/*
 * Renders one cell of a lazy grid of keyboard content items, choosing its look from the item's
 * type string. Text items get a blue card with an optional bold title and divider. Url items get a
 * cropped thumbnail with white captions over a dark gradient. Every other type gets a thumbnail
 * scaled by the injected ContentScale, and only "audio" adds a caption overlay. The class is built
 * once with the list and its shared dependencies, then called like a composable function for each
 * cell, and every cell's click is routed to a ContentClickHandler.
 */
package net.dallarex.bam.ui.customKeyboard

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.getKeyboardContent.KeyboardContentData
import net.dallarex.bam.network.Repository
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.ui.components.utility.ImageHandler

/**
 * Holds what all cells share. The single interactionSource is passed to every cell's clickable.
 * The isLoading state is handed to each click handler, so the caller observes the same
 * MutableState. The injected modifier and contentScale affect only image-based cells.
 */
class KeyboardItemContent(
        private val items: List<KeyboardContentData>,
        private val interactionSource: MutableInteractionSource,
        private val context: Context,
        private val scope: CoroutineScope,
        private val repository: Repository,
        private val shareItem: (String, Uri, Context) -> Unit,
        private val isLoading: MutableState<Boolean>,
        private val modifier: Modifier,
        private val contentScale: ContentScale
) {
    @Composable
    operator fun invoke (itemScope: LazyGridItemScope, index: Int) {
        with(itemScope) {
            // Indexing directly throws IndexOutOfBoundsException for an index outside the list.
            val item = items[index]
            // The handler is kept across recompositions and rebuilt only when context, scope,
            // item, repository or shareItem changes, so clickable gets the same onClick instance
            // each time. isLoading is passed in but is not one of the keys.
            val onClickLambda = remember(context, scope, item, repository, shareItem) {
                ContentClickHandler(context, scope, item, isLoading, repository, shareItem)
            }

            // Together, IntrinsicSize.Max and aspectRatio(1f) make each cell square. Padding comes
            // before clip, so the 2dp gap sits outside the 8dp rounded corners. Because indication
            // is null, a tap shows no ripple or highlight.
            Box (
                    modifier = Modifier
                            .height(IntrinsicSize.Max)
                            .aspectRatio(1f)
                            .padding(2.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                    onClick = onClickLambda
                            ),
                    contentAlignment = Alignment.TopStart
            ) {
                // Types are compared as exact strings, so "Text" or "URL" fall through to the else
                // branch and render as thumbnails.
                when {
                    item.type == "text" -> {
                        Column (
                                modifier = Modifier
                                        .fillMaxSize()
                                        .background(colorResource(id = R.color.text_content_blue))
                                        .padding(4.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                        ) {
                            // The title row, the spacers and the divider appear only for a
                            // non-null title; an empty title still draws the divider with blank
                            // text above it.
                            if (item.title != null) {
                                Row (
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.Top
                                ) {
                                    // The title is limited to one line, so a long title ends in an
                                    // ellipsis instead of pushing the body text down.
                                    Text(
                                            text = item.title,
                                            fontSize = 14.dp.dpToSp(),
                                            color = colorResource(id = R.color.background),
                                            fontWeight = FontWeight.Bold,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 1,
                                    )
                                }
                                Spacer(modifier = Modifier.size(2.dp))
                                HorizontalDivider(
                                        modifier = Modifier.fillMaxWidth(),
                                        color = colorResource(id = R.color.background)
                                )
                                Spacer(modifier = Modifier.size(2.dp))
                            }
                            // No maxLines is set, so the body's line count is bounded only by the
                            // height left in the square. The 16 sp line height on 14 sp text gives
                            // slightly open spacing.
                            if (item.full != null) {
                                Text(
                                        text = item.full,
                                        fontSize = 14.dp.dpToSp(),
                                        color = colorResource(id = R.color.background),
                                        overflow = TextOverflow.Ellipsis,
                                        lineHeight = 16.dp.dpToSp()
                                )
                            }
                        }
                    }
                    item.type == "url" -> {
                        // The thumbnail always uses Crop here, ignoring the injected contentScale.
                        // The gradient Box is declared after the image, so it is drawn on top of
                        // it, aligned to the bottom.
                        ImageHandler().ImagePainter(
                                url = item.thumbnail,
                                contentScale = ContentScale.Crop,
                                modifier = modifier
                        )
                        // Gradient Fade + Text
                        Box(
                                modifier = Modifier
                                        .background(
                                                Brush.verticalGradient(
                                                        listOf(
                                                                Color.Transparent,
                                                                Color.Black)
                                                )
                                        )
                                        .fillMaxWidth()
                                        .align(Alignment.BottomCenter)
                                        .padding(top = 8.dp, bottom = 8.dp),
                                contentAlignment = Alignment.TopStart
                        ) {
                            // The caption column sits at the bottom-left of the gradient strip.
                            // The gradient runs from transparent at the top to black at the
                            // bottom, so the white text stays readable over light images.
                            Column (
                                    modifier = Modifier
                                            .align(Alignment.BottomStart)
                                            .padding(
                                                    start = 8.dp,
                                                    end = 8.dp
                                            ),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                            ) {
                                // The title and the full text each get one 12 sp line. Either may
                                // be absent, and when both are null the gradient strip shows with
                                // no text.
                                if (item.title != null) {
                                    Text(
                                            text = item.title,
                                            fontSize = 12.dp.dpToSp(),
                                            color = Color.White,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 1,
                                    )
                                }
                                // The full text is also capped at a single line here, unlike the
                                // text card, which lets it wrap.
                                if (item.full != null) {
                                    Text(
                                            text = item.full,
                                            fontSize = 12.dp.dpToSp(),
                                            color = Color.White,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 1
                                    )
                                }
                            }
                        }
                    }
                    else -> {
                        // Only this branch honours the injected contentScale, so callers can
                        // choose, for example, Fit for images and Crop elsewhere.
                        ImageHandler().ImagePainter(
                                url = item.thumbnail,
                                contentScale = contentScale,
                                modifier = modifier
                        )
                        // Gradient Fade + Text
                        if (item.type == "audio") {
                            // Only "audio" gets the gradient and caption; any other unmatched type
                            // shows the bare thumbnail.
                            Box(
                                    modifier = Modifier
                                            .background(
                                                    Brush.verticalGradient(
                                                            listOf(
                                                                    Color.Transparent,
                                                                    Color.Black
                                                            )
                                                    )
                                            )
                                            .fillMaxWidth()
                                            .align(Alignment.BottomCenter)
                                            .padding(top = 8.dp, bottom = 8.dp),
                                    contentAlignment = Alignment.TopStart
                            ) {
                                Column(
                                        modifier = Modifier
                                                .align(Alignment.BottomStart)
                                                .padding(
                                                        start = 8.dp,
                                                        end = 8.dp
                                                ),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                ) {

                                    // The caption is gated on the filename, not the title. For
                                    // example, title "Song" with a null filename shows no caption,
                                    // while a null title with filename "clip.mp3" shows
                                    // "clip.mp3".
                                    if (item.original_filename != null) {

                                        // isNullOrEmpty treats a title of only spaces as present,
                                        // so " " would be shown in place of the filename.
                                        val textToShow = if (!item.title.isNullOrEmpty() ) {
                                            item.title
                                        } else {
                                            item.original_filename
                                        }

                                        // Two lines with a line height equal to the 12 sp font
                                        // keep the caption compact; a longer name is cut with an
                                        // ellipsis after the second line.
                                        Text(
                                                text = textToShow,
                                                modifier = Modifier.padding(0.dp),
                                                fontSize = 12.dp.dpToSp(),
                                                color = Color.White,
                                                overflow = TextOverflow.Ellipsis,
                                                maxLines = 2,
                                                lineHeight = 12.dp.dpToSp()
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
