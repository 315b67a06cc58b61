/*
 * Wraps a span function of index and item so a staggered grid can ask by index alone.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

class IndexedItemSpan(private val span: (Int, Any) -> StaggeredGridItemSpan, private val items: List<Any>) : (Int) -> StaggeredGridItemSpan {
    override fun invoke(index: Int): StaggeredGridItemSpan = span(index, items[index])
}
