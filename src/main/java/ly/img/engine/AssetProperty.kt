/*
 * Common type for named asset properties; sealed, so every implementation must live in this
 * module.
 */
package ly.img.engine

sealed interface AssetProperty {
    val property: String
}
