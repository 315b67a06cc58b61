/*
 * Keeps one ThumbnailsProvider per design block, created lazily on the first refresh and sharing
 * this manager's engine and scope, so callers read a block's thumbnails through getProvider and
 * release them with destroyProvider, which also cancels any pending generation.
 */
package ly.img.editor.base.timeline.thumbnail

import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
import ly.img.editor.base.timeline.clip.Clip
import ly.img.editor.base.timeline.clip.ClipType
import ly.img.engine.DesignBlock
import ly.img.engine.Engine

class ThumbnailsManager(
    private val engine: Engine,
    private val scope: CoroutineScope
) {
    private val providers = hashMapOf<DesignBlock, ThumbnailsProvider>()
    fun getProvider(designBlock: DesignBlock) = providers[designBlock]

    fun destroyProvider(designBlock: DesignBlock) {
        providers.remove(designBlock)?.cancel()
    }

    fun refreshThumbnails(clip: Clip, width: Dp) {
        // Audio clips never get a provider, so getProvider returns null for them.
        if (clip.clipType == ClipType.Audio) return
        providers.getOrPut(clip.id) { ThumbnailsProvider(engine, scope) }
            .loadThumbnails(clip, width)
    }
}
