package ly.img.engine

/**
 * A search of an asset source: an optional text, the groups the assets must be in (any group when
 * null), and the page (from 0) of [perPage] assets.
 */
data class FindAssetsQuery(
    val perPage: Int,
    val page: Int,
    val query: String? = null,
    val groups: List<String>? = null,
)
