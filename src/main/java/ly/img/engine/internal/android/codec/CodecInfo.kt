/*
 * Pairs a MIME type with whether it is supported.
 */
package ly.img.engine.internal.android.codec

internal open class CodecInfo(val mimeType: String, val isSupported: Boolean)
