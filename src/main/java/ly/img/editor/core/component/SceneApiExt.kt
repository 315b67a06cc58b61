package ly.img.editor.core.component

import ly.img.engine.DesignBlock
import ly.img.engine.SceneApi
import ly.img.engine.SceneMode

/**
 * The mode of the current scene.
 */
internal val SceneApi.mode: SceneMode
    get() = getMode()

/**
 * The pages of the current scene, in their order.
 */
internal val SceneApi.pages: List<DesignBlock>
    get() = getPages()

/**
 * The page that is shown, if any.
 */
internal val SceneApi.currentPage: DesignBlock?
    get() = getCurrentPage()
