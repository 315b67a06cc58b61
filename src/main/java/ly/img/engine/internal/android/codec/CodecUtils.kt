package ly.img.engine.internal.android.codec

/**
 * The codec tags of a container that one codec entry stands for.
 */
internal typealias CodecPrefix = Array<String>

/**
 * A value that a callee hands back through a parameter.
 */
internal class PointerValue<T>(var value: T)

/**
 * One instance, made by [create] on first use and given to [destroy] when dropped.
 */
internal class SingletonReference<T : Any>(
    private var instance: T?,
    private val destroy: (T) -> Unit,
    private val create: () -> T,
) {
    val ifExists: T?
        get() = instance

    fun getValue(): T = instance ?: create().also { instance = it }

    fun forceDestroy() {
        instance?.let(destroy)
        instance = null
    }
}

/** This value, but at most [max]. */
internal fun Int.butMax(max: Int) = minOf(this, max)

/** This value, but at least [min]. */
internal fun Int.butMin(min: Int) = maxOf(this, min)

internal fun Int.butMin(min: Float) = maxOf(toFloat(), min)

@JvmName("butMaxOf")
internal fun butMax(value: Int, max: Int) = value.butMax(max)

@JvmName("butMinOf")
internal fun butMin(value: Int, min: Int) = value.butMin(min)
