/*
 * Suspends until the native editor deletes the buffer for the given URI. If the coroutine is
 * cancelled, the pending native callback is released instead.
 */
package ly.img.engine.internal.api.editor

import android.net.Uri
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

public suspend fun BaseApi<EditorNativeApi>.destroyBufferSync(editor: EditorApiImpl, uri: Uri): Unit = suspendCancellableCoroutine { continuation ->
  requireValidEngine()
  val callback = BaseApi.NativeCallbackImpl(continuation) { it }
  nativeAPI.destroyBuffer(
    ubqId = editor.ubqId,
    uri = uri.toString(),
    callback = callback,
  )
  engine.markIdleNot()
  // The handler keeps engine.ubqId as it is now, so a cancellation that arrives after api.ubqId
  // has changed skips the release.
  continuation.invokeOnCancellation(
    DestroyBufferCancelHandler(
      api = this,
      ubqId = engine.ubqId,
      callbackHandle = callback.handle,
    ),
  )
}
