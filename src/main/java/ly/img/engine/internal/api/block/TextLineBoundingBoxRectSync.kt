/*
 * Bridges the native text-line bounding-box query into a coroutine. It checks the engine, then
 * sends the request with a callback built around the continuation. Next it calls markIdleNot, and
 * last it registers a canceller.
 */
package ly.img.engine.internal.api.block

import android.graphics.RectF
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApiAsyncCallback

/** Asks the native engine for a text line's bounding box and suspends until its callback answers. **/
@Suppress("unused")
internal suspend fun BaseApi<*>.textLineBoundingBoxRectSync(blockApi: BlockApiImpl,block: Int,index: Int): RectF? = suspendCancellableCoroutine { cont ->
requireValidEngine()
	// The handle of this callback is what the canceller later passes to releaseCallback.
	val callback = NativeCallbackImpl(cont, callback = BaseApiAsyncCallback)
	(nativeAPI as BlockNativeApi).getTextLineBoundingBoxRect(blockApi.ubqId, block, index, callback)
engine.markIdleNot()
		// If the coroutine is cancelled, this releases the pending native callback, but only while
		// the engine still runs.
		cont.invokeOnCancellation(
TextLineBoundingBoxRectSyncCancel(this, engine.ubqId, callback.handle)
)
}
