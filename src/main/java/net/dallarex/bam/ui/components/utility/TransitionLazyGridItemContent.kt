package net.dallarex.bam.ui.components.utility

import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.localModels.aspectRatio.AspectRatio
import net.dallarex.bam.viewModels.MainViewModel

/**
 * Bundles everything one grid cell needs, so this object can be passed as the staggered grid's
 * item lambda; the receiver scope arrives as invoke's first parameter.
 */
class TransitionLazyGridItemContent constructor(
    private val items: List<ContentData>,
    private val dragDropState: StaggeredGridDragDropState,
    private val selectionList: List<*>,
    private val aspectRatio: AspectRatio,
    private val state: TransformableState,
    private val selectMode: Boolean,
    private val viewModel: MainViewModel,
    private val columnScope: ColumnScope,
    private val imageModifier: Modifier
) : @Composable LazyStaggeredGridItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(lazyGridItemScope: LazyStaggeredGridItemScope, index: Int) {
        // Index must lie within items or this throws, so the grid's item count has to match
        // items.size.
        val item = items[index]
        // The same index goes to DraggableItem, so drag tracking and the drawn content refer to
        // one cell.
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
                imageModifier = imageModifier
            )
        }
    }
}
