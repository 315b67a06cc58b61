/*
 * Builds a suspending video-export step that awaits onPreExport before it starts the native
 * exportVideo, covering duration from timeOffset.
 */
package ly.img.engine.internal.api.block

import java.nio.ByteBuffer
import ly.img.engine.Engine
import ly.img.engine.ExportVideoOptions
import ly.img.engine.ExportVideoProgress
import ly.img.engine.MimeType
import ly.img.engine.internal.api.NativeCallback

/**
 * Progress goes to the callback fixed when the step is built, while output bytes go to the
 * callback given when the step runs.
 */
internal fun blockApiImplExportVideo(
    onPreExport: suspend (Engine) -> Unit,
    block: Int,
    timeOffset: Double,
    duration: Double,
    mimeType: MimeType,
    options: ExportVideoOptions,
    nativeProgressCallback: NativeCallback<ExportVideoProgress, Unit>,
): suspend BlockNativeApi.(Engine, NativeCallback<ByteBuffer, Unit>) -> Unit =
    { engine, nativeBufferCallback ->
        onPreExport(engine)
        exportVideo(
            engine.ubqId,
            block,
            timeOffset,
            duration,
            mimeType.key,
            options,
            nativeProgressCallback,
            nativeBufferCallback,
        )
    }
