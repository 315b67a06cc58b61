/*
 * Sets up a second engine to match the caller's state, hands it to a suspend block together with a
 * native callback, and turns the callback's outcome into a resumption of a coroutine continuation.
 * The constructor arguments are stored as private fields, and run reads them in a fixed order:
 * start, offscreen binding, settings, scopes, spot colors, cutout colors, text variables, tracking
 * metadata, buffers and finally the scene. The error callback, the success callback and the
 * thrown-exception path each stop the background engine before they resume the continuation.
 */
package ly.img.engine.internal.api.block

import java.nio.ByteBuffer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import ly.img.engine.CutoutType
import ly.img.engine.Engine
import ly.img.engine.GlobalScope
import ly.img.engine.RGBAColor
import ly.img.engine.importSettings
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.NativeCallback
import ly.img.engine.internal.api.editor.EditorApiImpl
import ly.img.engine.internal.model.TrackingMetadata

/**
 * Runs a block in background
 * on a separate engine that is started, configured like the calling one and stopped again
 */
 internal class RunInBackgroundBlock<T> (
  bgEngine: Engine,
  license: String,
  settings: List<Pair<String, Any>>,
  scopes: List<Pair<String, GlobalScope>>,
  spotColors: List<Pair<String, RGBAColor>>,
  spotColorForCutoutTypeSolid: String,
  spotColorForCutoutTypeDashed: String,
  textVariables: List<Pair<String, String>>,
  trackingMetadata: TrackingMetadata?,
  buffers: List<Pair<String, ByteBuffer>>,
  sceneAsString: String,
  block: suspend (BlockNativeApi, Engine, NativeCallback<Any?, Unit>) -> Unit,
  continuation: CancellableContinuation<T>,
  map: (Any?) -> T
 ){
  /**
   * Configures the background engine step by step and loads the scene last, so the scene meets a
   * fully configured editor. The continuation is resumed from the success or error callback, not
   * when block returns.
   */
  suspend fun run(){

    try {
      bgEngine.start(license)
      // The engine is bound to a 1 by 1 offscreen target straight after it starts, before any
      // settings are imported.
      bgEngine.bindOffscreen(1, 1)
      bgEngine.importSettings(settings)
      scopes.forEach { (scope, scopeValue) ->
        bgEngine.editor.setGlobalScope(scope, scopeValue)
      }
      spotColors.forEach { (localName, spotColor) ->
        bgEngine.editor.setSpotColor(localName, spotColor)
      }

      bgEngine.block.setSpotColorForCutoutType(CutoutType.SOLID, spotColorForCutoutTypeSolid);
      bgEngine.block.setSpotColorForCutoutType(CutoutType.DASHED, spotColorForCutoutTypeDashed);

      textVariables.forEach { (key, value) ->
        bgEngine.variable.set(key, value)
      }

      // A null trackingMetadata skips this step. If editor is not an EditorApiImpl, the cast
      // throws, and the catch below stops the engine and fails the continuation.
      trackingMetadata?.let { metadata ->
        (bgEngine.editor as EditorApiImpl).setTrackingMetadata(metadata)
      }

      (bgEngine.editor as EditorApiImpl).restoreBuffers(buffers)

      bgEngine.scene.load(sceneAsString)
      // The block gets the configured engine and a callback built here; map converts the untyped
      // success value into T.
      block.invoke(
        BlockNativeApi,
        bgEngine,
        BaseApi.getCallback(
          onError = {
            bgEngine.run {
              // The engine is stopped before the continuation resumes with the error, so the
              // caller never continues while the background engine is still running.
              bgEngine.stop()
            }
            continuation.resumeWithException(it)
          },
          onSuccess = {
            it ->
            bgEngine.run {
              // The engine is stopped first, so map runs only after the engine has been shut down.
              bgEngine.stop()
            }
            continuation.resume(map(it))

          }
        )
      )

    }catch (e: Exception){
      // Handles anything thrown synchronously by a configuration step, by the scene load or by
      // block itself. CancellationException is an Exception too, so it also ends up here.
      bgEngine.stop()
      continuation.resumeWithException(e)
    }

  }
  /**
   * The fields are read-only copies of the constructor parameters that run reads.
   */
  private val bgEngine: Engine = bgEngine
  private val license: String = license
  private val settings: List<Pair<String, Any>> = settings
  private val scopes: List<Pair<String, GlobalScope>> = scopes
  private val spotColors: List<Pair<String, RGBAColor>> = spotColors
  private val spotColorForCutoutTypeSolid: String = spotColorForCutoutTypeSolid
  private val spotColorForCutoutTypeDashed: String = spotColorForCutoutTypeDashed
  private val textVariables: List<Pair<String, String>> = textVariables
  private val trackingMetadata: TrackingMetadata? = trackingMetadata
  private val buffers: List<Pair<String, ByteBuffer>> = buffers
  private val sceneAsString: String = sceneAsString
  private val block: suspend (BlockNativeApi, Engine, NativeCallback<Any?, Unit>) -> Unit = block
  private val continuation: CancellableContinuation<T> = continuation
  private val map: (Any?) -> T = map
}
