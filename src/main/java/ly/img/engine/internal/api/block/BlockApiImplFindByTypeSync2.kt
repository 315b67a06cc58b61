package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.DesignBlockType
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

/**
 * Searches for design blocks that match the given design block type.
 *
 * @param type Design block type used to find design blocks.
 * @return A list of block IDs matching the type.
 */
internal suspend fun BaseApi<*>.findByTypeSync2(blockApiImpl: BlockApiImpl, type: DesignBlockType): List<Int> {
    return suspendCancellableCoroutine { cont ->
        requireValidEngine()
        // The design block type is sent as its key string, reaching the same native findByType as
        // the string search.
        val callback = BaseApi.NativeCallbackImpl(
            cont,
            transform = BaseApiAsyncCallback,
        )
        (nativeAPI as BlockNativeApi).findByType(blockApiImpl.ubqId, type.key, callback)

        engine.markIdleNot()
        // Captured after registration; cancelling frees this callback only under the same engine
        // id.
        val handle = callback.handle
        val ubqId = engine.ubqId
        cont.invokeOnCancellation(BlockApiImplFindByTypeSync2Cancel(this, ubqId, handle))
    }
}
