package ly.img.engine

/**
 * A change of a block, as reported by [EventApi.subscribe].
 */
data class DesignBlockEvent(val block: DesignBlock, val type: Type) {
    enum class Type {
        CREATED,
        UPDATED,
        DESTROYED,
    }
}
