package ly.img.editor.core.compose

/**
 * Holds the last value that a composable computed, so that it can be reused while no new one can be built.
 */
class RememberLastScope<T> {
    @PublishedApi
    internal var internalLastValue: T? = null

    @Suppress("UNCHECKED_CAST")
    val lastValue: T
        get() = internalLastValue as T
}
