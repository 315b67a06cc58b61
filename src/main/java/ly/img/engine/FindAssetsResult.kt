package ly.img.engine

/**
 * One page of assets found in a source; [nextPage] is -1 when there is none.
 */
data class FindAssetsResult(
    val assets: List<Asset>,
    val currentPage: Int,
    val nextPage: Int,
    val total: Int,
)
