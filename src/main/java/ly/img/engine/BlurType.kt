/*
 * Lists blur kinds as singleton objects, each passing its engine identifier string to ObjectType.
 * The companion implements GenericBlockType, so BlurType.values() returns blurSet.
 */
package ly.img.engine

sealed class BlurType(engineIdent: String) : ObjectType(engineIdent) {

    object Uniform : BlurType("//ly.img.ubq/blur/uniform")
    object Linear : BlurType("//ly.img.ubq/blur/linear")
    object Mirrored : BlurType("//ly.img.ubq/blur/mirrored")
    object Radial : BlurType("//ly.img.ubq/blur/radial")

    companion object : ObjectType.GenericBlockType<BlurType> {
        override fun values(): Set<BlurType> = blurSet
    }
}
