/*
 * Turns the view's touch events into engine calls for ubqId. A listener consumes every event. It
 * first passes the event to handleTouchEvents, which sends down, move and up calls for one tracked
 * point and stores a copy in lastEvent. It then feeds the scale, rotation and pan detectors. The
 * gesture callbacks take their pointer positions and timestamps from lastEvent, so they rely on
 * handleTouchEvents having already run for the same event. release removes the listener.
 */
package ly.img.engine.internal.touch

import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import kotlin.math.sqrt
import ly.img.engine.Engine
import ly.img.engine.internal.api.core.CoreNativeApi

/**
 * Centers touch handling.
 */
class TouchHelper(private val view: View, private val ubqId: Int, engine: Engine) : ScaleGestureDetector.OnScaleGestureListener, RotationGestureDetector.OnRotationGestureListener, PanGestureDetector.OnPanGestureListener {
    private val coreNativeApi: CoreNativeApi = engine.coreNativeApi

    /**
     * Holds a private copy from MotionEvent.obtain, which is recycled before it is replaced.
     */
    private lateinit var lastEvent: MotionEvent
    /**
     * Running product of pinch scale factors, set back to 1 after a pinch ends.
     */
    private var scale: Float
    /**
     * A tracked position that starts at the first pointer's down location and then moves by the
     * largest per-event pointer movement.
     */
    private var lastX = 0f
    private var lastY = 0f

    init {
        val scaleDetector = ScaleGestureDetector(view.context, this)
        val rotationDetector = RotationGestureDetector(this)
        val panDetector = PanGestureDetector(this)

        view.setOnTouchListener { _, event ->
            handleTouchEvents(event)

            engine.markIdleNot()

            // The detectors run after handleTouchEvents, so lastEvent already holds this event
            // when their callbacks fire.
            scaleDetector.onTouchEvent(event)
            rotationDetector.onTouchEvent(event)
            panDetector.onTouchEvent(event)

            true
        }

        scale = 1f
    }

    private fun handleTouchEvents(motionEvent: MotionEvent) {
        val now = motionEvent.eventTime
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // If the stored event was not an ACTION_UP, the engine first gets a touchUp at the
                // last position and time, so it never sees two downs in a row.
                if (this::lastEvent.isInitialized && lastEvent.actionMasked != MotionEvent.ACTION_UP) {
                    coreNativeApi.touchUp(ubqId, lastX, lastY, lastEvent.eventTime)
                }
                lastX = motionEvent.getX(0)
                lastY = motionEvent.getY(0)

                coreNativeApi.touchDown(ubqId, lastX, lastY, now)
            }
            MotionEvent.ACTION_UP -> {
                // Uses the tracked position, not the coordinates of the up event.
                coreNativeApi.touchUp(ubqId, lastX, lastY, now)
            }
            MotionEvent.ACTION_MOVE -> {
                // Follow the pointer that moved the farthest since the last event
                var selectedX: Float = 0f
                var selectedY: Float = 0f
                var maxDistance = -1f
                // Example: pointers that moved by (3,4) and (1,1) give distances 5 and about 1.41,
                // so (3,4) is chosen and lastX grows by 3 and lastY by 4. Pointers that are absent
                // from lastEvent are skipped; if none match, the position stays unchanged.
                for (index in 0 until motionEvent.pointerCount) {
                    val id = motionEvent.getPointerId(index)
                    val index2 = lastEvent.findPointerIndex(id)
                    if (index2 == -1) continue

                    val x1 = motionEvent.getX(index) - lastEvent.getX(index2)
                    val y1 = motionEvent.getY(index) - lastEvent.getY(index2)

                    val dist = sqrt(x1 * x1 + y1 * y1)
                    if (dist > maxDistance) {
                        maxDistance = dist
                        selectedX = x1
                        selectedY = y1
                    }
                }

                lastX += selectedX
                lastY += selectedY

                coreNativeApi.touchMove(ubqId, lastX, lastY, now)
            }
        }

        if (this::lastEvent.isInitialized) {
            lastEvent.recycle()
        }
        lastEvent = MotionEvent.obtain(motionEvent)
    }

    override fun onScaleBegin(scaleGestureDetector: ScaleGestureDetector): Boolean {
        // A pinch starts from the detector's first factor instead of 1.
        scale = 1f * scaleGestureDetector.scaleFactor

        coreNativeApi.touchPinchDown(ubqId, scale, getPoints(), lastEvent.eventTime)
        return true
    }

    override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
        // Factors multiply, e.g. 1.1 and then 1.2 give 1.32.
        scale *= scaleGestureDetector.scaleFactor

        coreNativeApi.touchPinchMove(ubqId, scale, getPoints(), lastEvent.eventTime)
        return true
    }

    override fun onScaleEnd(scaleGestureDetector: ScaleGestureDetector) {
        scale *= scaleGestureDetector.scaleFactor

        coreNativeApi.touchPinchUp(ubqId, scale, getPoints(), lastEvent.eventTime)
        scale = 1f
    }

    override fun onPanBegin(translationX: Float, translationY: Float) {
        val dif = translationX to translationY
        coreNativeApi.touchPanDown(ubqId, dif, getPoints(), lastEvent.eventTime)
    }

    override fun onPan(translationX: Float, translationY: Float) {
        val dif = translationX to translationY
        coreNativeApi.touchPanMove(ubqId, dif, getPoints(), lastEvent.eventTime)
    }

    override fun onPanEnd(translationX: Float, translationY: Float) {
        val dif = translationX to translationY
        coreNativeApi.touchPanUp(ubqId, dif, getPoints(), lastEvent.eventTime)
    }

    override fun onRotateBegin(rotation: Float) {
        coreNativeApi.touchRotateDown(ubqId, rotation, getPoints(), lastEvent.eventTime)
    }

    override fun onRotate(rotation: Float) {
        coreNativeApi.touchRotateMove(ubqId, rotation, getPoints(), lastEvent.eventTime)
    }

    override fun onRotateEnd(rotation: Float) {
        coreNativeApi.touchRotateUp(ubqId, rotation, getPoints(), lastEvent.eventTime)
    }

    /**
     * Returns the stored event's pointers as (x, y) pairs in pointer index order.
     */
    private fun getPoints() = (0 until lastEvent.pointerCount).map {
        lastEvent.getX(it) to lastEvent.getY(it)
    }

    fun release() {
        // With the listener gone, neither the engine nor the gesture detectors receive further
        // events.
        view.setOnTouchListener(null)
    }
}
