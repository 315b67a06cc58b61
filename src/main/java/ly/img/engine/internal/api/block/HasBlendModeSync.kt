/*
 * Suspends until the native block API reports whether the block supports a blend mode, then
 * returns the answer as a Boolean. A NativeCallbackImpl wrapping the continuation is handed to
 * supportsBlendMode. Its handle is passed to HasBlendModeCancelHandler, so cancelling the wait can
 * free the native callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

@Suppress("DuplicatedCode")
internal class HasBlendModeSync(
    private val api: BaseApi<*>,
    private val impl: BlockApiImpl,
    private val block: Int
) {
    suspend operator fun invoke(): Boolean {
        return suspendCancellableCoroutine { continuation ->
            api.requireValidEngine()
            val callback = BaseApi.NativeCallbackImpl(
                continuation = continuation,
                onSuccessCallback = { it as Boolean }
            )

            (api.nativeAPI as BlockNativeApi).supportsBlendMode(
                impl.ubqId,
                block,
                callback
            )

            api.engine.markIdleNot()
            // The handler captures the engine's ubqId as it is now, and later compares it before
            // releasing.
            continuation.invokeOnCancellation(
                HasBlendModeCancelHandler(
                    api = api,
                    ubqId = api.engine.ubqId,
                    handle = callback.handle
                )
            )
        }
    }
}
