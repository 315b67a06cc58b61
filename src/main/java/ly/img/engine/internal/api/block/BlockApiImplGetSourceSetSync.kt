/*
 * Fetches a block property's source list from the native block layer, suspending until the native
 * callback resumes the coroutine with the result.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.Source
import ly.img.engine.internal.api.BaseApi

internal suspend fun <NativeAPI> BaseApi<NativeAPI>.getSourceSetSync(
    blockApi: BlockApiImpl,
    block: Int,
    property: String
): List<Source> =
    suspendCancellableCoroutine { cont ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(cont, asyncCallback = { it })
        val blockNative = nativeAPI as BlockNativeApi
        blockNative.getSourceSet(blockApi.ubqId, block, property, callback)
        engine.markIdleNot()
        // Cancellation releases the callback handle only while this engine instance still runs.
        cont.invokeOnCancellation(BlockApiImplGetSourceSetCancellation(this, engine.ubqId, callback.handle))
    }
