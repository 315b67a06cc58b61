package net.dallarex.bam.ui.components.utility

import androidx.compose.runtime.MutableState
import net.dallarex.bam.data.constants.models.localModels.LazyListObject

/**
 * Click handler that stores the item's id in the shared selection state, then runs the given
 * callback, which therefore already sees the new selection; an item with a null id throws.
 */
internal class SelectItemAction(
    private val selection: androidx.compose.runtime.MutableState<kotlin.String>,
    private val item: net.dallarex.bam.data.constants.models.localModels.LazyListObject,
    private val onClick: () -> kotlin.Unit,
) : () -> kotlin.Unit {
    override operator fun invoke() {
        selection.value = item.id!!
        onClick()
    }
}
