package ly.img.editor.core.ui.utils

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged

/**
 * Detects pinch gestures: [onZoom] gets the zoom factor of each move of two pointers or more, and
 * [onDragComplete] runs when a gesture that zoomed ends.
 */
suspend fun PointerInputScope.detectZoomGestures(
    onZoom: (Float) -> Unit,
    onDragComplete: () -> Unit,
) {
    awaitEachGesture {
        awaitFirstDown(requireUnconsumed = false)
        var zoomed = false
        do {
            val event = awaitPointerEvent()
            if (event.changes.size > 1) {
                val zoom = event.calculateZoom()
                if (zoom != 1f) {
                    zoomed = true
                    onZoom(zoom)
                    event.changes.forEach { if (it.positionChanged()) it.consume() }
                }
            }
        } while (event.changes.any { it.pressed })
        if (zoomed) onDragComplete()
    }
}
