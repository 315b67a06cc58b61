/*
 * Bridges native state-change notifications into a coroutine producer: collect subscribes with a
 * callback bound to the scope. It then holds the subscription open until the scope closes, and
 * EditorApiImplOnStateChangedRelease frees it.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiStreamCallback

class EditorApiImplOnStateChangedStream(
    private val api: BaseApi<*>,
    private val editorApi: EditorApiImpl,
) {
    suspend fun collect(scope: ProducerScope<Unit>) {
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(
            nativeCallback = BaseApiStreamCallback,
            scope = scope,
        )
        val subscription = (api.nativeAPI as EditorNativeApi).onStateChanged(
            editorApi.ubqId,
            callback,
        )
        api.engine.markIdleNot()
        // Without this suspension collect would return at once and the producer would finish; on
        // close, the release skips the native call if the engine has stopped.
        scope.awaitClose(
            EditorApiImplOnStateChangedRelease(
                api,
                api.engine.ubqId,
                subscription,
            ),
        )
    }
}
