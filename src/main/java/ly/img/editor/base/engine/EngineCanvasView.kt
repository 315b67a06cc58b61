package ly.img.editor.base.engine

import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSavedStateRegistryOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import ly.img.editor.base.R
import ly.img.editor.core.engine.EngineRenderTarget
import ly.img.editor.core.theme.surface1
import ly.img.editor.core.ui.utils.getActivity
import ly.img.engine.Engine

/**
 * EngineCanvasView embeds a [SurfaceView] or [TextureView] where the [Engine] content is displayed.
 *
 * @param license The license that was provided.
 * @param userId The user id passed to the engine on start.
 * @param renderTarget The render target to use.
 * @param engine Instance of the [Engine] to use.
 * @param isCanvasVisible Whether the canvas should be shown in the UI
 * @param passTouches Whether touch input should be passed to the engine.
 * @param loadScene Load the scene through the engine.
 * @param onTouch Callback when a touch gesture has finished.
 * @param onSizeChanged Callback when the engine render view size has changed.
 * @param onDisposed Callback when the canvas view is disposed.
 * @param onMoveStart Callback when a move gesture is detected.
 * @param onMoveEnd Callback when the move gesture ends.
 * @param onLicenseValidationError Callback when starting the engine failed.
 */
@Composable
fun EngineCanvasView(
    license: String,
    userId: String?,
    renderTarget: EngineRenderTarget,
    engine: Engine,
    isCanvasVisible: Boolean,
    passTouches: Boolean,
    onLicenseValidationError: (Throwable) -> Unit,
    onMoveStart: () -> Unit,
    onMoveEnd: () -> Unit,
    loadScene: () -> Unit,
    onTouch: () -> Unit,
    onSizeChanged: () -> Unit,
    onDisposed: () -> Unit,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val savedStateRegistryOwner = LocalSavedStateRegistryOwner.current
    val context = LocalContext.current
    val activity = requireNotNull(context.getActivity()) {
        "Unable to find the activity. This is an internal error. Please report this issue."
    }

    // Created once and kept; a later change of renderTarget does not replace the view.
    val renderView = remember {
        val view = when (renderTarget) {
            EngineRenderTarget.SURFACE_VIEW -> SurfaceView(activity)
            EngineRenderTarget.TEXTURE_VIEW -> TextureView(activity)
        }
        view.id = R.id.editor_render_view
        view
    }
    val renderViewHandler = remember {
        (renderView as? SurfaceView)?.let {
            RenderViewHandler(it)
        }
    }
    // The view is hidden by alpha rather than removed, so it stays in the hierarchy while
    // invisible.
    renderView.alpha = if (isCanvasVisible) 1f else 0f
    val clearColor = MaterialTheme.colorScheme.surface1
    val moveStarted = remember { mutableStateOf(false) }
    val appIsPaused = remember { mutableStateOf(false) }

    AndroidView(
        factory = {
            renderView
        },
        modifier =
        Modifier
            .pointerInput(passTouches) {
                forEachGesture {
                    awaitPointerEventScope {
                        if (passTouches) {
                            // The down is picked up even if another handler already consumed it.
                            awaitFirstDown(requireUnconsumed = false)
                            do {
                                val event = awaitPointerEvent(pass = PointerEventPass.Final)
                                if (!moveStarted.value && event.changes.any { it.positionChanged() }) {
                                    moveStarted.value = true
                                    onMoveStart()
                                }
                            } while (event.changes.any { it.pressed })
                            if (moveStarted.value) {
                                moveStarted.value = false
                                onMoveEnd()
                            }
                        } else {
                            // Consumed in the Initial pass, so later handlers see the events as
                            // consumed.
                            awaitPointerEvent(pass = PointerEventPass.Initial).changes.forEach {
                                it.consume()
                            }
                        }
                    }
                    // In the non-passing branch this runs after every single event, not once per
                    // gesture.
                    onTouch()
                }
            },
    )

    LaunchedEffect(Unit) {
        // The render loop rests while the scene does not change, so the main looper can settle.
        engine.idlingEnabled = true
        // Any exception from start is reported as a license validation error, and the scene is
        // then never loaded.
        runCatching {
            engine.start(license, userId, savedStateRegistryOwner)
        }.onFailure {
            onLicenseValidationError(it)
        }.onSuccess {
            // Brings the editor in line with the pause state tracked here.
            engine.editor.setAppIsPaused(appIsPaused.value)
            engine.setClearColor(clearColor)
            // Only a SurfaceView gets a handler, so size callbacks are registered only for it.
            if (renderTarget == EngineRenderTarget.SURFACE_VIEW && renderViewHandler != null) {
                renderViewHandler.addCallback(onSizeChanged)
            }
            renderView.bind(engine, renderTarget, appIsPaused)
            loadScene()
        }
    }

    DisposableEffect(Unit) {
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            if (engine.isEngineRunning()) {
                when (event) {
                    Lifecycle.Event.ON_PAUSE -> {
                        // The flag is set before pausing so any bind attempted meanwhile is
                        // skipped.
                        appIsPaused.value = true
                        engine.editor.setAppIsPaused(true)
                        engine.pause()
                    }

                    // Order matters: the flag is cleared first so the bind guard passes, the
                    // engine is unpaused before rebinding, and the editor is told last, once the
                    // view is bound again.
                    Lifecycle.Event.ON_RESUME -> {
                        appIsPaused.value = false
                        engine.unpause()
                        renderView.bind(engine, renderTarget, appIsPaused)
                        engine.editor.setAppIsPaused(false)
                    }

                    else -> {
                        // Ignore
                    }
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
            // Unbinding is skipped if the engine never started or has stopped.
            if (engine.isEngineRunning()) engine.unbind()
            renderViewHandler?.removeCallback()
            onDisposed()
        }
    }
}

private fun View.bind(
    engine: Engine,
    renderTarget: EngineRenderTarget,
    appIsPaused: MutableState<Boolean>,
) {
    // Binding happens only when not paused, the engine is running and nothing is bound yet, so the
    // start path and each resume can both call this without binding twice.
    if (!appIsPaused.value && engine.isEngineRunning() && !engine.isBound()) {
        when (renderTarget) {
            EngineRenderTarget.SURFACE_VIEW -> engine.bindSurfaceView(this as SurfaceView)
            EngineRenderTarget.TEXTURE_VIEW -> engine.bindTextureView(this as TextureView)
        }
    }
}
