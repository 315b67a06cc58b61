/*
 * Suspends until the native editor destroys the given history id. If the coroutine is cancelled,
 * the pending native callback is released instead.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

public suspend fun BaseApi<EditorNativeApi>.destroyHistorySync(editor: EditorApiImpl, history: Int): Unit = suspendCancellableCoroutine { continuation ->
  requireValidEngine()
  // The identity mapper passes the native result to the continuation unchanged.
  val callback = BaseApi.NativeCallbackImpl(continuation) { it }
  nativeAPI.destroyHistory(
    ubqId = editor.ubqId,
    history = history,
    callback = callback,
  )
  engine.markIdleNot()
  continuation.invokeOnCancellation(
    DestroyHistoryCancelHandler(
      api = this,
      ubqId = engine.ubqId,
      callbackHandle = callback.handle,
    ),
  )
}
