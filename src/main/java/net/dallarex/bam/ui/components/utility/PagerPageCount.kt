package net.dallarex.bam.ui.components.utility

import net.dallarex.bam.data.constants.models.localModels.LazyListObject

/**
 * Counts pager pages from the item's preview list, with zero when that list is null; exactly ten
 * previews give eleven pages, and any other size stays as it is.
 */
internal class PagerPageCount(private val items: net.dallarex.bam.data.constants.models.localModels.LazyListObject) :
    () -> kotlin.Int {
    override fun invoke(): Int {
        val size = items.previewItems?.size ?: 0
        return if (size == 10) size + 1 else size
    }
}
