/*
 * Reads a block's named boolean property by suspending until the native getBoolean callback
 * finishes; cancellation releases the callback's handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.getBooleanInlinedSync(
    block: Int,
    property: String,
): Boolean = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    // The identity transform passes the native value through unchanged, so the result is exactly
    // the Boolean the native layer reports.
    val callback = BaseApi.NativeCallbackImpl(continuation, transform = { it })
    nativeAPI.getBoolean(
        ubqId,
        block,
        property,
        callback
    )
    engine.markIdleNot()
    continuation.invokeOnCancellation(
        GetBooleanCancellationHandler(
            this,
            engine.ubqId,
            callback.handle
        )
    )
}
