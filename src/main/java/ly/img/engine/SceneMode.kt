package ly.img.engine

/**
 * The mode of a scene: a design of pages, or a video with a timeline. Sent to the engine by ordinal.
 */
enum class SceneMode {
    DESIGN,
    VIDEO,
}
