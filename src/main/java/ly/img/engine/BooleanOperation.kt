package ly.img.engine

/**
 * How several shapes are combined into one. Sent to the engine by ordinal.
 */
enum class BooleanOperation {
    DIFFERENCE,
    INTERSECTION,
    UNION,
    XOR,
}
