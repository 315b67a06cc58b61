package ly.img.editor.core.engine

/**
 * The view that the engine renders the canvas into.
 */
enum class EngineRenderTarget {
    SURFACE_VIEW,
    TEXTURE_VIEW,
}
