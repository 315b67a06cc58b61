package ly.img.engine.internal.api.editor

import android.net.Uri
import ly.img.engine.internal.api.BaseApi
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Resolves the default URI string for the given [uri] through the native editor API.
 *
 * @param uri The [Uri] for which the string should be resolved.
 * @return The resolved URI as a [String].
 */
public suspend fun BaseApi<EditorNativeApi>.defaultUriResolverSync(
    editorApi: EditorApiImpl,
    uri: Uri,
): String =
  suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    // The native result resumes the continuation unchanged, so the resolved string is returned as
    // is.
    val callbackImpl = BaseApi.NativeCallbackImpl(continuation) { it }

    nativeAPI.defaultURIResolver(
      /* ubqId = */ editorApi.ubqId,
      /* uri = */ uri.toString(),
      /* callback = */ callbackImpl,
    )

    engine.markIdleNot()

    val callbackHandle = callbackImpl.handle
    // Captured now so the cancel handler releases the callback only while this id still matches.
    val ubqId = engine.ubqId
    continuation.invokeOnCancellation(
      DefaultUriResolverCancelHandler(
        api = this,
        ubqId = ubqId,
        callbackHandle = callbackHandle,
      ),
    )
  }
