package ly.img.engine

/**
 * How a position value is read: in design units or relative to the parent. Sent by ordinal.
 */
enum class PositionMode {
    ABSOLUTE,
    PERCENT,
    AUTO,
}
