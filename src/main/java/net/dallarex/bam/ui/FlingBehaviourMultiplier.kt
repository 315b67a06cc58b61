/*
 * Wraps another fling behaviour and scales each fling's starting velocity by a fixed factor before
 * handing the fling to it.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollScope

internal class FlingBehaviourMultiplier(
    private val multiplier: Float,
    private val baseFlingBehavior: FlingBehavior,
) : FlingBehavior {
    override suspend fun ScrollScope.performFling(initialVelocity: Float): Float {
        return with(baseFlingBehavior) { performFling(initialVelocity * multiplier) }
    }
}
