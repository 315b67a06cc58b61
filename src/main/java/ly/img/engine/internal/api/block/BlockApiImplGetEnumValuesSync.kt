/*
 * Reads the values of an enum property through the native block API and suspends until the
 * callback resumes the coroutine. If the coroutine is cancelled, the callback handle and the
 * engine ubqId, both captured after the call, go to BlockApiImplGetEnumValuesSyncCancel.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.getEnumValuesSync(
    api: BaseApi<*>,
    enumProperty: String,
): List<String> =
    suspendCancellableCoroutine { cont ->
        api.requireValidEngine()
        // The identity transform returns the native List<String> unchanged.
        val callback = BaseApi.NativeCallbackImpl<List<String>>(cont, transform = { it })
        (api.nativeAPI as BlockNativeApi).getEnumValues(
            ubqId,
            enumProperty,
            callback,
        )
        api.engine.markIdleNot()
        val handle = callback.handle
        val engineUbqId = api.engine.ubqId
        cont.invokeOnCancellation(
            BlockApiImplGetEnumValuesSyncCancel(
                api = api,
                ubqId = engineUbqId,
                handle = handle,
            ),
        )
    }
