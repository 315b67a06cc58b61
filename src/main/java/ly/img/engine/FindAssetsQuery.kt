package ly.img.engine

/**
 * A search of an asset source: an optional text, and the page (from 0) of [perPage] assets.
 */
data class FindAssetsQuery(
    val perPage: Int,
    val page: Int,
    val query: String? = null,
)
