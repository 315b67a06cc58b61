package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

/**
 * Searches for design blocks that match the type search term.
 *
 * @param type Search term used to find design blocks.
 * @return A list of block IDs matching the type search term.
 */
internal suspend fun BaseApi<*>.findByTypeSync1(blockApiImpl: BlockApiImpl, type: String): List<Int> {
    return suspendCancellableCoroutine { cont ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(
            cont,
            transform = BaseApiAsyncCallback,
        )
        (nativeAPI as BlockNativeApi).findByType(blockApiImpl.ubqId, type, callback)

        engine.markIdleNot()
        // Read after findByType has taken the callback, so cancelling frees this search's native
        // callback, and only while the engine still runs under this id.
        val handle = callback.handle
        val ubqId = engine.ubqId
        cont.invokeOnCancellation(BlockApiImplFindByTypeSync1Cancel(this, ubqId, handle))
    }
}
