/*
 * Base render context that binds the engine on construction; each subclass defines release.
 */
package ly.img.engine.internal.context

import ly.img.engine.Engine

@Suppress("UNUSED")
abstract class Context(engine: Engine) {
  init {
    engine.bind()
  }

  abstract fun release()
}
