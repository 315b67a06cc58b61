package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

/**
 * Configures whether a scope is enabled for a block.
 *
 * @param block The block to enable the scope in.
 * @param key The type of scope.
 * @param enabled Enable or disable the scope. `true` for enabled and `false` for disabled.
 */
public suspend fun BlockApiImpl.setScopeEnabledSync(
  api: BaseApi<*>,
  block: Int,
  key: String,
  enabled: Boolean,
): Unit = suspendCancellableCoroutine { continuation ->
  api.requireValidEngine()
  // Resumes the coroutine when the native setScopeEnabled call completes.
  val callback1 = BaseApi.NativeCallbackImpl(continuation, callback = asyncCallback)
  (api.nativeAPI as BlockNativeApi).setScopeEnabled(
    (ubqId),
    block,
    key,
    enabled,
    callback1,
  )
  api.engine.markIdleNot()
  val handle = callback1.handle
  // Snapshotted so a cancel arriving after api.ubqId has changed never releases the handle on a
  // different engine.
  val ubqId = api.engine.ubqId
  continuation.invokeOnCancellation { throwable ->
    if (!api.engine.isEngineRunning || ubqId != api.ubqId) return@invokeOnCancellation
    api.engine.coreNativeApi.releaseCallback(ubqId, handle)
  }
}
