/*
 * Suspends until the native block layer reports a property's type as an Int, registering a handler
 * that releases the pending callback on cancellation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.propertyTypeSync(property: String): Int =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        // { it } hands the native value back unchanged.
        val nativeCallback = BaseApi.NativeCallbackImpl<Int>(continuation, callback = { it })

        (nativeAPI as BlockNativeApi).getPropertyType(ubqId, property, nativeCallback)
        engine.markIdleNot()

        val handle = nativeCallback.handle
        val engineUbqId = engine.ubqId
        continuation.invokeOnCancellation(
            PropertyTypeCancelHandler(this, engineUbqId, handle),
        )
    }
