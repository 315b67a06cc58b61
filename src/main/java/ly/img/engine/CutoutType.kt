package ly.img.engine

/**
 * The kind of line a cutout is made of. Sent to the engine by ordinal.
 */
enum class CutoutType {
    SOLID,
    DASHED,
}
