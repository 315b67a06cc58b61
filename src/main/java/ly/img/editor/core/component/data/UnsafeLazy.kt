package ly.img.editor.core.component.data

/**
 * A lazy value that is computed without synchronization, for values that are read on the main thread.
 */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
