/*
 * Wraps the native total-duration query for a scene in a cancellable suspension. The request goes
 * out with a callback tied to the continuation, then markIdleNot is called, and then cancellation
 * is hooked.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApiAsyncCallback

/** Asks the native engine for a scene's total duration and suspends until its callback answers. **/
@Suppress("unused")
internal suspend fun BaseApi<*>.totalSceneDurationSync(blockApi: BlockApiImpl,scene: Int): Double? = suspendCancellableCoroutine { cont ->
requireValidEngine()
	val callback = NativeCallbackImpl(cont, callback = BaseApiAsyncCallback)
	(nativeAPI as BlockNativeApi).getTotalSceneDuration(blockApi.ubqId, scene, callback)
engine.markIdleNot()
		// The canceller captures engine.ubqId now, so a cancel that arrives when api.ubqId no
		// longer matches skips the release.
		cont.invokeOnCancellation(
TotalSceneDurationSyncCancel(this, engine.ubqId, callback.handle)
)
}
