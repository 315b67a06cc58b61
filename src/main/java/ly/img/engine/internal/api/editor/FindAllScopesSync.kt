/*
 * Suspends until the native findAllScopes call sends back its list of strings. If the coroutine is
 * cancelled, the pending native callback is released instead.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

public suspend fun BaseApi<EditorNativeApi>.findAllScopesSync(editor: EditorApiImpl): List<String> =
  suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation) { it }
    nativeAPI.findAllScopes(
      ubqId = editor.ubqId,
      callback = callback,
    )
    engine.markIdleNot()
    // The release happens only while the engine is running and its ubqId still equals the value
    // captured here.
    continuation.invokeOnCancellation(
      FindAllScopesCancelHandler(
        api = this,
        ubqId = engine.ubqId,
        callbackHandle = callback.handle,
      ),
    )
  }
