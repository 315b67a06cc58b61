/*
 * Holds the animation sheet's state; the companion factory builds one from a design block and
 * engine.
 */
package ly.img.editor.base.dock.options.animation

import ly.img.engine.DesignBlock
import ly.img.engine.Engine

class AnimationUiState {

    companion object {
        fun create(designBlock: DesignBlock, engine: Engine) : AnimationUiState {
            return AnimationUiState()
        }
    }

}
