/*
 * Keeps at most one SurfaceHolder callback on the surface view and forwards only size changes to
 * the lambda, ignoring creation and destruction. Each addCallback first removes the earlier
 * callback, so repeated calls never stack listeners.
 */
package ly.img.editor.base.engine

import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * Tells its callback when the surface of [surfaceView], which the engine renders into, changes its size.
 */
class RenderViewHandler(private val surfaceView: SurfaceView) {
    private var callback: SurfaceHolder.Callback? = null

    fun addCallback(onSizeChanged: () -> Unit) {
        removeCallback()
        callback = object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) = Unit

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = onSizeChanged()

            override fun surfaceDestroyed(holder: SurfaceHolder) = Unit
        }.also { surfaceView.holder.addCallback(it) }
    }

    fun removeCallback() {
        callback?.let { surfaceView.holder.removeCallback(it) }
        // Cleared so a second removeCallback does nothing.
        callback = null
    }
}
