/*
 * Measures in degrees, through atan2, how far the line through pointers 0 and 1 turns after the
 * second finger lands; any lift or cancel ends the gesture.
 */
package ly.img.engine.internal.touch

import android.view.MotionEvent
import kotlin.math.atan2

/**
 * Reports the rotation, in degrees, of the line between the first two fingers since they touched.
 */
class RotationGestureDetector(private val listener: OnRotationGestureListener) {
    interface OnRotationGestureListener {
        fun onRotateBegin(rotation: Float)

        fun onRotate(rotation: Float)

        fun onRotateEnd(rotation: Float)
    }

    private var inProgress = false
    private var startAngle = 0f
    private var rotation = 0f

    fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // The gesture starts only when exactly the second finger lands, so a third finger does
            // not restart it.
            MotionEvent.ACTION_POINTER_DOWN -> if (!inProgress && event.pointerCount == 2) {
                inProgress = true
                startAngle = angle(event)
                rotation = 0f
                listener.onRotateBegin(rotation)
            }
            MotionEvent.ACTION_MOVE -> if (inProgress && event.pointerCount >= 2) {
                // The difference is not wrapped: a start of 170 and a current angle of -170
                // reports -340 rather than 20.
                rotation = angle(event) - startAngle
                listener.onRotate(rotation)
            }
            // Any lift ends the gesture, even when two fingers remain down.
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (inProgress) {
                inProgress = false
                listener.onRotateEnd(rotation)
            }
        }
        return true
    }

    private fun angle(event: MotionEvent): Float =
        Math.toDegrees(atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())).toFloat()
}
