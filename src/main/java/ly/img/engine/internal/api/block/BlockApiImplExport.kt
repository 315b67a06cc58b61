/*
 * Builds a suspending export step that awaits onPreExport on the engine, then starts the native
 * export, passing the MIME type's key and sending the bytes to the callback.
 */
package ly.img.engine.internal.api.block

import java.nio.ByteBuffer
import ly.img.engine.Engine
import ly.img.engine.ExportOptions
import ly.img.engine.MimeType
import ly.img.engine.internal.api.NativeCallback

internal fun blockApiImplExport(
    onPreExport: suspend (Engine) -> Unit,
    block: Int,
    mimeType: MimeType,
    options: ExportOptions,
): suspend BlockNativeApi.(Engine, NativeCallback<ByteBuffer, Unit>) -> Unit =
    { engine, nativeCallback ->
        onPreExport(engine)
        export(
            engine.ubqId,
            block,
            mimeType.key,
            options,
            nativeCallback,
        )
    }
