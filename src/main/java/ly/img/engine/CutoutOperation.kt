package ly.img.engine

/**
 * How several cutouts are combined into one. Sent to the engine by ordinal.
 */
enum class CutoutOperation {
    DIFFERENCE,
    INTERSECTION,
    UNION,
    XOR,
}
