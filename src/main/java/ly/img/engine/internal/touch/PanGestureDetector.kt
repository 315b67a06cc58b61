/*
 * Turns raw touch events into a pan of two or more fingers, measured from the average position of
 * the fingers still down. The start point moves whenever the finger count changes, so the reported
 * translation carries on without a jump. Callers pass every event to onTouchEvent and get begin,
 * move and end callbacks in that order.
 */
package ly.img.engine.internal.touch

import android.view.MotionEvent

/**
 * Reports a pan of two or more fingers: the translation of their centre since the gesture began.
 */
class PanGestureDetector(private val listener: OnPanGestureListener) {
    interface OnPanGestureListener {
        fun onPanBegin(translationX: Float, translationY: Float)

        fun onPan(translationX: Float, translationY: Float)

        fun onPanEnd(translationX: Float, translationY: Float)
    }

    private var inProgress = false
    private var startX = 0f
    private var startY = 0f
    private var translationX = 0f
    private var translationY = 0f

    fun onTouchEvent(event: MotionEvent): Boolean {
        // On POINTER_UP the lifting finger still counts in pointerCount, so one is subtracted; for
        // example, three fingers with one lifting gives 2.
        val pointers = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) event.pointerCount - 1 else event.pointerCount
        // The finger at actionIndex is left out of the average only on POINTER_UP; on every other
        // action all pointers count.
        val centerX = (0 until event.pointerCount).filter { it != event.actionIndex || pointers == event.pointerCount }
            .map { event.getX(it) }.average().toFloat()
        val centerY = (0 until event.pointerCount).filter { it != event.actionIndex || pointers == event.pointerCount }
            .map { event.getY(it) }.average().toFloat()
        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                // The centre jumps when a finger is added or lifted, so the start moves with it.
                if (inProgress) {
                    // This keeps the translation unchanged: with translation 20 and a new centre
                    // of 150, the start moves to 130.
                    startX = centerX - translationX
                    startY = centerY - translationY
                }
                if (!inProgress && pointers >= 2) {
                    inProgress = true
                    startX = centerX
                    startY = centerY
                    translationX = 0f
                    translationY = 0f
                    listener.onPanBegin(0f, 0f)
                } else if (inProgress && pointers < 2) {
                    end()
                }
            }
            MotionEvent.ACTION_MOVE -> if (inProgress) {
                translationX = centerX - startX
                translationY = centerY - startY
                listener.onPan(translationX, translationY)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (inProgress) end()
        }
        // The event is always reported as consumed.
        return true
    }

    private fun end() {
        inProgress = false
        listener.onPanEnd(translationX, translationY)
    }
}
