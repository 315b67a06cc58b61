package ly.img.engine.internal.api

/**
 * The kinds of callbacks an api registers through [BaseApi.callback]; each holds one at a time.
 */
enum class CallbackCategory {
    URI_RESOLVER,
}
