/*
 * Suspends until the native block layer returns the screen-space bounding rectangle for the given
 * list of blocks as a RectF.
 */
package ly.img.engine.internal.api.block

import android.graphics.RectF
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.screenSpaceBoundingBoxRectSync(blocks: List<Int>): RectF =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val nativeCallback = BaseApi.NativeCallbackImpl<RectF>(continuation, callback = { it })
        (nativeAPI as BlockNativeApi).getScreenSpaceBoundingBoxRect(
            ubqId,
            blocks,
            nativeCallback,
        )
        engine.markIdleNot()
        // The handle is read after the native request has been issued, and the cancel handler
        // passes it to releaseCallback.
        val handle = nativeCallback.handle
        val engineUbqId = engine.ubqId
        continuation.invokeOnCancellation(
            ScreenSpaceBoundingBoxRectCancelHandler(
                this,
                engineUbqId,
                handle,
            ),
        )
    }
