package ly.img.engine

/**
 * An engine object type (block, fill, shape, effect, blur, animation), known to the engine by its [key].
 */
abstract class ObjectType(val key: String) {
    /**
     * The companion of each type family: lists its types and finds one by key.
     */
    interface GenericBlockType<T : ObjectType> {
        fun values(): Set<T>

        fun getOrNull(key: String): T? = values().firstOrNull { it.key == key }

        fun get(key: String): T = requireNotNull(getOrNull(key)) { "Unknown type key: $key" }
    }

    override fun toString(): String = key
}
