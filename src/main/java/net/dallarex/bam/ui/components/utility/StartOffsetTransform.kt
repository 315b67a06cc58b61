/*
 * Supplies a fixed IntOffset(-20, -20) for any size, the same value as EndOffsetTransform.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

internal object StartOffsetTransform : (IntSize) -> IntOffset { override fun invoke(size: IntSize): IntOffset = IntOffset(-20, -20)}
