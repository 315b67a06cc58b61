/*
 * Asks the native block layer for a block's shape id and suspends until its callback resumes the
 * coroutine, after checking the engine and then marking it not idle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun <NativeAPI> BaseApi<NativeAPI>.getShapeSync(blockApi: BlockApiImpl, block: Int): Int =
    suspendCancellableCoroutine { cont ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(cont, asyncCallback = { it })
        val blockNative = nativeAPI as BlockNativeApi
        blockNative.getShape(blockApi.ubqId, block, callback)
        engine.markIdleNot()
        cont.invokeOnCancellation(BlockApiImplGetShapeCancellation(this, engine.ubqId, callback.handle))
    }
