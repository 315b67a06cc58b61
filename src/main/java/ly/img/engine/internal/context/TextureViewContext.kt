/*
 * Feeds a TextureView's surface texture lifecycle to the engine once the base class has bound it.
 * When a texture becomes available, it is wrapped in a new Surface, and the engine gets creation
 * followed by the size. Resizes report only the size. Destruction tells the engine and returns
 * true, which lets the view release the texture itself. If the view is already available at
 * construction, the availability callback is called directly, and release only clears the
 * listener.
 */
package ly.img.engine.internal.context

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import ly.img.engine.Engine

@Suppress("UNUSED")
internal class TextureViewContext(
    private val engine: Engine,
    private val textureView: TextureView,
) : Context(engine) {

    init {
        val surfaceTextureListener =
            object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int,
                ) {
                    engine.surfaceCreated(Surface(surface), width, height)
                    engine.surfaceChanged(width, height)
                }

                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int,
                ) {
                    engine.surfaceChanged(width, height)
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    engine.surfaceDestroyed()
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    // nothing to do here
                }
            }

        textureView.surfaceTextureListener = surfaceTextureListener

        if (textureView.isAvailable) {
            textureView.surfaceTexture?.let { surfaceTextureListener.onSurfaceTextureAvailable(it, textureView.width, textureView.height) }
        }
    }

    override fun release() {
        textureView.surfaceTextureListener = null
    }
}
