/*
 * Sends a new design unit to the native scene API and suspends until the native callback
 * completes. If the coroutine is cancelled first, the pending callback is released.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.DesignUnit
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

/** @suppress */
internal suspend fun setDesignUnitSync(
    api: BaseApi<*>,
    sceneApi: SceneApiImpl,
    unit: DesignUnit,
): Unit = suspendCancellableCoroutine { cont ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Unit>(
        cont = cont,
        callbackType = BaseApiAsyncCallback,
    )
    (api.nativeAPI as SceneNativeApi).setDesignUnit(sceneApi.ubqId, sceneApi.required, unit.ordinal, callback)
    api.engine.markIdleNot()
    val handle = callback.handle
    val ubqId = api.engine.ubqId

    cont.invokeOnCancellation(SetDesignUnitSyncCancel(api, ubqId, handle))
}
