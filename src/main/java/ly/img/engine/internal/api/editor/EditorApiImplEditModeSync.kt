/*
 * Suspends until the native editor reports its current edit mode as a string.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal class EditorApiImplEditModeSync(val api: BaseApi<*>, val editor: EditorApiImpl) {
    suspend fun await(): String = suspendCancellableCoroutine { cont ->
        api.requireValidEngine()

        // The converter casts the raw native value to String, so a value of any other type throws
        // ClassCastException.
        val callback = BaseApi.NativeCallbackImpl<String>(cont) { it as String }

        (api.nativeAPI as EditorNativeApi).getEditMode(editor.ubqId, callback)

        api.engine.markIdleNot()

        cont.invokeOnCancellation(EditorApiImplEditModeSyncCancel(api, api.engine.ubqId, callback.handle))
    }
}
