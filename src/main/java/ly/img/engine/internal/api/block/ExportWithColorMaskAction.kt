/*
 * Holds the arguments of a color-mask export and, when invoked with a native API and engine, runs
 * a pre-export hook and then starts the export.
 */
package ly.img.engine.internal.api.block

import java.nio.ByteBuffer
import ly.img.engine.Engine
import ly.img.engine.ExportOptions
import ly.img.engine.MimeType
import ly.img.engine.RGBAColor
import ly.img.engine.internal.api.NativeCallback

internal class ExportWithColorMaskAction(
    private val onPreExport: suspend (Engine) -> Unit,
    private val block: Int,
    private val mimeType: MimeType,
    private val maskColor: RGBAColor,
    private val options: ExportOptions,
) {
    suspend operator fun invoke(
        api: BlockNativeApi,
        engine: Engine,
        callback: NativeCallback<List<ByteBuffer>, Unit>,
    ) {
        onPreExport(engine)
        // The hook is awaited first, so its changes to the engine apply to the export; the MIME
        // type is passed as its key.
        api.exportWithColorMask(engine.ubqId, block, mimeType.key, maskColor, options, callback)
    }
}
