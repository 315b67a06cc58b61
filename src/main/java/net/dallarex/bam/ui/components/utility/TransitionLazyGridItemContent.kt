/*
 * Draws one cell of a sortable, selectable staggered content grid. The class holds the grid-wide
 * settings once, so each cell call only needs the item scope and an index. It looks the item up in
 * items, wraps the cell in DraggableItem with the shared drag-drop state, and draws
 * DraggableItemContent inside. DraggableItemContent works out from the selection list whether the
 * cell is selected. It then draws either text or a thumbnail, with a check mark on top.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import net.dallarex.bam.R
import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.localModels.aspectRatio.AspectRatio
import net.dallarex.bam.viewModels.MainViewModel

class TransitionLazyGridItemContent constructor(
    private val items: List<ContentData>,
    private val dragDropState: StaggeredGridDragDropState,
    private val selectionList: List<*>,
    private val aspectRatio: AspectRatio,
    private val state: TransformableState,
    private val selectMode: Boolean,
    private val viewModel: MainViewModel,
    private val columnScope: ColumnScope,
    private val imageModifier: Modifier,
    private val sortable: Boolean,
) {
    @Composable
    operator fun invoke(lazyGridItemScope: LazyStaggeredGridItemScope, index: Int) {
        // Throws IndexOutOfBoundsException if index lies outside items; the grid must pass indexes
        // for this same list.
        val item = items[index]
        // The same index picks the item and is given to the drag-drop state, so both must follow
        // one list order.
        lazyGridItemScope.DraggableItem(
            dragDropState, index
        ) {
            DraggableItemContent(
                selectionList = selectionList,
                item = item,
                lazyGridItemScope = lazyGridItemScope,
                aspectRatio = aspectRatio,
                state = state,
                selectMode = selectMode,
                viewModel = viewModel,
                index = index,
                columnScope = columnScope,
                imageModifier = imageModifier,
                sortable = sortable
            )
        }
    }
}

/**
 * A cell of the content grid: the item's thumbnail (its title for text and links), a check mark while
 * it is selected. A tap opens the detail pager, or, while selecting, toggles the item; a long press
 * selects it, but where the grid is [sortable] the long press is the grid's, which picks the item up to drag it.
 */
@Composable
fun DraggableItemContent(
    selectionList: List<*>,
    item: ContentData,
    lazyGridItemScope: LazyStaggeredGridItemScope,
    aspectRatio: AspectRatio,
    state: TransformableState,
    selectMode: Boolean,
    viewModel: MainViewModel,
    index: Int,
    columnScope: ColumnScope,
    imageModifier: Modifier,
    sortable: Boolean,
) {
    // Selection is matched by id, not by object identity, after a safe cast, so a different
    // ContentData instance with the same id still shows as selected.
    val selected = selectionList.any { (it as? ContentData)?.id == item.id }
    Box(
        modifier = imageModifier
            .padding(2.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .combinedClickable(
                onClick = contentClickAction(selectionList.filterIsInstance<ContentData>(), selectMode, viewModel, item, index),
                onLongClick = if (sortable) null else ({ viewModel.setSelectedContentList(item) })
            ),
        contentAlignment = Alignment.Center
    ) {
        // Items of type text or url show their title, falling back to full and then to an empty
        // string, cut to four lines with an ellipsis.
        if (item.type == "text" || item.type == "url") {
            Text(
                text = item.title ?: item.full ?: "",
                modifier = Modifier.padding(4.dp),
                maxLines = 4,
                overflow = TextOverflow.Ellipsis,
                color = MaterialTheme.colorScheme.onSecondaryContainer
            )
        } else {
            // The thumbnail falls back to preview. Only an explicit square == false gives
            // FillWidth, which keeps the image's own height in the staggered column; any other
            // value crops to fill the cell. The type hint is video for video items and null for
            // all others.
            ImageHandler().ImagePainter(
                url = item.thumbnail ?: item.preview,
                contentScale = if (aspectRatio.square == false) ContentScale.FillWidth else ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
                type = if (item.type == "video") "video" else null
            )
        }
        // The check mark is drawn after the content so it sits above it, in the top-end corner.
        if (selected) {
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = stringResource(R.string.select),
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.align(Alignment.TopEnd).padding(4.dp)
            )
        }
    }
}
