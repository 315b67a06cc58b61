package ly.img.engine

/**
 * The shape type of a design block.
 */
public sealed class ShapeType(key: String) : ObjectType(key) {
    /**
     * The companion implements GenericBlockType, so the ShapeType class name itself can be passed
     * wherever a GenericBlockType<ShapeType> is expected.
     */
    companion object : ObjectType.GenericBlockType<ShapeType> {
        /**
         * Backed by the hand-written shapeSet, so a new ShapeType object must also be added there
         * or values() will omit it.
         */
        override fun values(): Set<ShapeType> = shapeSet
    }

    /**
     * A rectangle shape.
     */
    public object Rect : ShapeType("//ly.img.ubq/shape/rect")

    /**
     * A line shape.
     */
    public object Line : ShapeType("//ly.img.ubq/shape/line")

    /**
     * An ellipse shape.
     */
    public object Ellipse : ShapeType("//ly.img.ubq/shape/ellipse")

    /**
     * A polygon shape with configurable vertical/horizontal sides.
     */
    public object Polygon : ShapeType("//ly.img.ubq/shape/polygon")

    /**
     * A star shape with configurable vertices and inner diameter.
     */
    public object Star : ShapeType("//ly.img.ubq/shape/star")

    /**
     * A vector path spanning the block area.
     */
    public object VectorPath : ShapeType("//ly.img.ubq/shape/vector_path")
}
