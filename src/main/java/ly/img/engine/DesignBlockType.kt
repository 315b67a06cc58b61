/*
 * Lists design block kinds as singleton objects, each passing its engine identifier string to
 * ObjectType. Since the class is sealed, new subtypes must sit in this module. The companion
 * implements ObjectType.GenericBlockType, so callers can write DesignBlockType.values() and
 * receive designBlockSet.
 */
package ly.img.engine

sealed class DesignBlockType(engineIdent: String) : ObjectType(engineIdent) {

    object Scene : DesignBlockType("//ly.img.ubq/scene")
    object Stack : DesignBlockType("//ly.img.ubq/stack")
    object Track : DesignBlockType("//ly.img.ubq/track")
    object Camera : DesignBlockType("//ly.img.ubq/camera")
    object Page : DesignBlockType("//ly.img.ubq/page")
    object Graphic : DesignBlockType("//ly.img.ubq/graphic")
    object Audio : DesignBlockType("//ly.img.ubq/audio")
    object Text : DesignBlockType("//ly.img.ubq/text")
    object Group : DesignBlockType("//ly.img.ubq/group")
    object Cutout : DesignBlockType("//ly.img.ubq/cutout")

    companion object : ObjectType.GenericBlockType<DesignBlockType> {
        override fun values(): Set<DesignBlockType> = designBlockSet
    }
}
