/*
 * Bundles a block's integer id, its object type, its property values and an asset that defaults to
 * null.
 */
package ly.img.editor.base.engine

import ly.img.engine.Asset
import ly.img.engine.ObjectType

data class DesignBlockWithProperties(
    val designBlock: Int,
    val objectType: ObjectType,
    val properties: List<PropertyAndValue>,
    val asset: Asset? = null
)
