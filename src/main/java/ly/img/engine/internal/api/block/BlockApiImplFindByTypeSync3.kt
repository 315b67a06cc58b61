package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.ShapeType
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

/**
 * Searches for design blocks that match the given shape type.
 *
 * @param type Shape type used to find design blocks.
 * @return A list of block IDs matching the type.
 */
internal suspend fun BaseApi<*>.findByTypeSync3(blockApiImpl: BlockApiImpl, type: ShapeType): List<Int> {
    return suspendCancellableCoroutine { cont ->
        requireValidEngine()
        // The shape type is sent as its key string, so this shares the native findByType with the
        // other type searches.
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
        cont.invokeOnCancellation(BlockApiImplFindByTypeSync3Cancel(this, ubqId, handle))
    }
}
