package ly.img.engine

/**
 * The formats a block or scene can be exported to; the engine knows each by its [key].
 */
enum class MimeType(val key: String) {
    PNG("image/png"),
    JPEG("image/jpeg"),
    TGA("image/x-tga"),
    SVG("image/svg+xml"),
    PDF("application/pdf"),
    MP4("video/mp4"),
    BINARY("application/octet-stream"),
}
