/*
 * A stateless function that returns the same ByteBuffer it receives.
 */
package ly.img.engine.internal.api.block

import java.nio.ByteBuffer

internal object BlockApiImplExportVideoIdentity : (ByteBuffer) -> ByteBuffer {
    override fun invoke(value: ByteBuffer): ByteBuffer = value
}
