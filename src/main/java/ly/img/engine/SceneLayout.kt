package ly.img.engine

/**
 * The layout of the scene.
 */
public enum class SceneLayout {
    /**
     * Layout blocks freely inside of the scene.
     */
    FREE,

    /**
     * A scene where blocks are arranged below each other and aligned at the left border.
     * Blocks can be overlapped by deactivating the block direction handling.
     */
    VERTICAL_STACK,

    /**
     * A scene where blocks are arranged side by side and aligned at the top border.
     * Blocks can be overlapped by deactivating the block direction handling.
     */
    HORIZONTAL_STACK,

    /**
     * A scene where blocks are arranged in front of each other and centered to each other.
     * The zIndex positioning and the block direction handling cannot be deactivated.
     */
    DEPTH_STACK,
}
