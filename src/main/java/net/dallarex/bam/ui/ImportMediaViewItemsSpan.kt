/*
 * Adapts a span function that takes the item itself to the grid's index-based span callback,
 * looking the item up in items for each index.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ImportMediaViewItemsSpan<T>(private val span: (LazyGridItemSpanScope,Int,T) -> GridItemSpan,
                                  val items:List<T>
) : (LazyGridItemSpanScope,Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
