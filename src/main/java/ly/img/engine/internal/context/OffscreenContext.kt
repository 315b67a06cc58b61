/*
 * Binds the engine, then reports a fixed-size surface of the given width and height; release does
 * nothing.
 */
package ly.img.engine.internal.context

import ly.img.engine.Engine

@Suppress("UNUSED")
internal class OffscreenContext(engine: Engine, width: Int, height: Int) : Context(engine) {
  init {
    engine.surfaceCreated(width, height)
  }

  override fun release() = Unit
}
