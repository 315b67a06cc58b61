package ly.img.engine

/**
 * How a global scope decides over the block scopes.
 */
enum class GlobalScope {
    ALLOW,
    DENY,
    DEFER,
}
