/*
 * Consumes the pointer change so others skip it, then forwards the offset to onDrag.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

internal suspend fun StaggeredGridDragDropState.dragContainerDrag(
	change: PointerInputChange,
	offset: Offset
) {
	change.consume()
	onDrag(offset)
}
