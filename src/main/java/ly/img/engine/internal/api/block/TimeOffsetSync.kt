/*
 * Suspends the caller on the native time-offset query, whose result is a nullable Double. If it is
 * cancelled, the callback handle and engine.ubqId go to TimeOffsetSyncCancel, which releases the
 * callback only while that engine still runs.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApiAsyncCallback

/** Asks the native engine for a block's time offset and suspends until its callback answers. **/
@Suppress("unused")
internal suspend fun BaseApi<*>.timeOffsetSync(blockApi: BlockApiImpl,block: Int): Double? = suspendCancellableCoroutine { cont ->
requireValidEngine()
	// The callback is created only after requireValidEngine has passed.
	val callback = NativeCallbackImpl(cont, callback = BaseApiAsyncCallback)
	(nativeAPI as BlockNativeApi).getTimeOffset(blockApi.ubqId, block, callback)
engine.markIdleNot()
		cont.invokeOnCancellation(
TimeOffsetSyncCancel(this, engine.ubqId, callback.handle)
)
}
