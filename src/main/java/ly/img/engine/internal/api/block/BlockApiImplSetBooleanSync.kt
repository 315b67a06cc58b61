/*
 * Writes a named boolean property of a block through the native block API and suspends the caller
 * until the native callback resumes it.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

internal class BlockApiImplSetBooleanSync(
    private val api: BaseApi<*>,
    private val blockApi: BlockApiImpl,
    private val block: Int,
    private val property: String,
    private val value: Boolean,
) {
    suspend operator fun invoke(): Unit = suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        // The mapper yields Unit, so completion carries no value back to the caller.
        val apiCallback = BaseApi.NativeCallbackImpl(continuation) { Unit }
        (api.nativeAPI as BlockNativeApi).setBoolean(blockApi.ubqId, block, property, value, apiCallback)
        api.engine.markIdleNot()
        // Cancelling hands the callback handle to BlockApiImplSetBooleanSyncCancel, which releases
        // it only while the captured engine id still matches.
        continuation.invokeOnCancellation(
            BlockApiImplSetBooleanSyncCancel(
                api = api,
                ubqId = api.engine.ubqId,
                handle = apiCallback.handle,
            ),
        )
    }
}
