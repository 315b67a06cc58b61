package ly.img.engine.internal.api

/**
 * The success callback of calls whose result reaches the caller through a continuation or a flow,
 * so nothing is left to do with it.
 */
object BaseApiAsyncCallback : (Any?) -> Unit {
    override fun invoke(result: Any?) = Unit
}

/** The names the helper files give [BaseApiAsyncCallback]. */
@get:JvmName("getAsyncCallbackObject")
val AsyncCallback: (Any?) -> Unit = BaseApiAsyncCallback
val BaseApiAsync2Callback: (Any?) -> Unit = BaseApiAsyncCallback
val BaseApiStreamCallback: (Any?) -> Unit = BaseApiAsyncCallback
val asyncCallback: (Any?) -> Unit = BaseApiAsyncCallback

fun asyncCallback(): (Any?) -> Unit = BaseApiAsyncCallback
