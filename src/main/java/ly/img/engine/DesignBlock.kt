package ly.img.engine

/**
 * A block of the scene graph, known by its id.
 */
typealias DesignBlock = Int
