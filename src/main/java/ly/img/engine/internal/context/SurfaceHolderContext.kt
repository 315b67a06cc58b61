/*
 * Connects a SurfaceHolder's lifecycle to the engine once the base class has bound it. It sets
 * RGBA_8888 format and uses one callback to forward surface creation, size changes and destruction
 * to the engine. If the holder already has a valid surface at construction, creation and a size
 * change are replayed at once, so the engine gets the surface even though it was ready before the
 * callback was added. release only unregisters the callback and sends nothing to the engine.
 */
package ly.img.engine.internal.context

import android.graphics.PixelFormat
import android.view.SurfaceHolder
import ly.img.engine.Engine

@Suppress("UNUSED")
internal class SurfaceHolderContext(
    private val engine: Engine,
    private val surfaceHolder: SurfaceHolder,
) : Context(engine) {

    companion object {
        /** Default [SurfaceHolder] pixel format. */
        private const val DEFAULT_FORMAT = PixelFormat.RGBA_8888
    }

    private val callback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            engine.surfaceCreated(holder.surface, holder.surfaceFrame.width(), holder.surfaceFrame.height())
        }

        override fun surfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int,
        ) {
            engine.surfaceChanged(width, height)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            engine.surfaceDestroyed()
        }
    }

    init {
        surfaceHolder.setFormat(DEFAULT_FORMAT)
        surfaceHolder.addCallback(callback)
        if (surfaceHolder.surface?.isValid == true) {
            callback.surfaceCreated(surfaceHolder)
            callback.surfaceChanged(surfaceHolder, DEFAULT_FORMAT, surfaceHolder.surfaceFrame.width(), surfaceHolder.surfaceFrame.height())
        }
    }

    override fun release() {
        surfaceHolder.removeCallback(callback)
    }
}
