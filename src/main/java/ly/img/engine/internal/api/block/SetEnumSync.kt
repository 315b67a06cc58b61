/*
 * Suspends the caller while the native block API sets a block's enum property to the given string
 * value, passing it a callback that wraps the continuation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * The engine is checked with requireValidEngine before any native request is made.
 */
internal suspend fun BaseApi<*>.setEnumSync(
    impl: BlockApiImpl,
    block: Int,
    property: String,
    value: String,
): Unit = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val cb = BaseApi.NativeCallbackImpl(continuation) { }
    val nativeApi = nativeAPI as BlockNativeApi
    nativeApi.setEnum(
        ubqId = impl.ubqId,
        block = block,
        property = property,
        value = value,
        callback = cb,
    )
    engine.markIdleNot()
    continuation.invokeOnCancellation(
        SetEnumCallback(
            this,
            ubqId = engine.ubqId,
            handle = cb.handle,
        ),
    )
}
