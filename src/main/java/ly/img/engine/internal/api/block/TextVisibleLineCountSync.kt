package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApiAsyncCallback

/** Asks the native engine for the visible line count of a text block and suspends until its callback answers. **/
@Suppress("unused")
internal suspend fun BaseApi<*>.textVisibleLineCountSync(blockApi: BlockApiImpl,block: Int): Int = suspendCancellableCoroutine { cont ->
requireValidEngine()
	// Resumes cont with the native answer; callback.handle identifies this pending request.
	val callback = NativeCallbackImpl(cont, callback = BaseApiAsyncCallback)
	(nativeAPI as BlockNativeApi).getTextVisibleLineCount(blockApi.ubqId, block, callback)
engine.markIdleNot()
		// Hands the canceller the engine id and handle captured now, so a cancelled wait can
		// release the pending callback.
		cont.invokeOnCancellation(
TextVisibleLineCountSyncCancel(this, engine.ubqId, callback.handle)
)
}
