/*
 * Suspends the caller until the native referencesAnyVariables call answers through a
 * NativeCallbackImpl and resumes with its Boolean; if the coroutine is cancelled,
 * ReferencesAnyVariablesReleaseCallback frees the callback handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

internal suspend fun referencesAnyVariablesSync(api: BaseApi<*>, blockApi: BlockApiImpl, block: Int): Boolean = suspendCancellableCoroutine { sc ->
    api.requireValidEngine()
    // The transform casts the native result, so a non-Boolean value fails with ClassCastException.
    val nativeCallback = BaseApi.NativeCallbackImpl(
        sc,
        transform = { it as Boolean }
    )
    ((api.nativeAPI as BlockNativeApi)).referencesAnyVariables(
        blockApi.ubqId,
        block,        nativeCallback
    )
    api.engine.markIdleNot()
    // The engine ubqId read here is the value the release callback later checks against api.ubqId.
    sc.invokeOnCancellation(ReferencesAnyVariablesReleaseCallback(api, api.engine.ubqId, nativeCallback.handle))
}
