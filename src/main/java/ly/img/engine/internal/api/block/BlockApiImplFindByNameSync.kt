package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

/**
 * Searches for design blocks that match the given name.
 *
 * @param name The search name.
 * @return A list of blocks found.
 */
internal suspend fun BaseApi<*>.findByNameSync(blockApiImpl: BlockApiImpl, name: String): List<Int> {
    return suspendCancellableCoroutine { cont ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(
            cont,
            transform = BaseApiAsyncCallback,
        )
        (nativeAPI as BlockNativeApi).findByName(blockApiImpl.ubqId, name, callback)

        engine.markIdleNot()
        // The handle and engine id are captured once the native search holds the callback, so
        // cancelling frees only this search's callback, and only under that id.
        val handle = callback.handle
        val ubqId = engine.ubqId
        cont.invokeOnCancellation(BlockApiImplFindByTypeSync1Cancel(this, ubqId, handle))
    }
}
