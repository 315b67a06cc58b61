package ly.img.engine

/**
 * The fill types a block can have; each passes its key to [ObjectType].
 */
sealed class FillType(key: String) : ObjectType(key) {
    object Color : FillType("//ly.img.ubq/fill/color")
    object LinearGradient : FillType("//ly.img.ubq/fill/gradient/linear")
    object RadialGradient : FillType("//ly.img.ubq/fill/gradient/radial")
    object ConicalGradient : FillType("//ly.img.ubq/fill/gradient/conical")
    object Image : FillType("//ly.img.ubq/fill/image")
    object Video : FillType("//ly.img.ubq/fill/video")
    object PixelStream : FillType("//ly.img.ubq/fill/pixelStream")

    companion object : ObjectType.GenericBlockType<FillType> {
        override fun values(): Set<FillType> = fillSet
    }
}
