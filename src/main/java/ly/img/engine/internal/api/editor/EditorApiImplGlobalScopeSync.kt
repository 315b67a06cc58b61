/*
 * Suspends until the native editor returns, as an Int, the global scope stored for the given key.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal class EditorApiImplGlobalScopeSync(val api: BaseApi<*>, val editor: EditorApiImpl, val key: String) {
    /**
     * The engine is checked before any callback is created or native call is made, so an invalid
     * engine fails early.
     */
    suspend fun await(): Int = suspendCancellableCoroutine { cont ->
        api.requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl<Int>(cont) { it as Int }

        (api.nativeAPI as EditorNativeApi).getGlobalScope(editor.ubqId, key, callback)

        api.engine.markIdleNot()

        cont.invokeOnCancellation(EditorApiImplGlobalScopeSyncCancel(api, api.engine.ubqId, callback.handle))
    }
}
