package net.dallarex.bam.viewModels

import androidx.compose.foundation.gestures.TransformScope

// No-op transform block.
suspend fun TransformScope.setTransformableGridState() {
}
