package ly.img.engine

/**
 * The value type of a block property, as the engine reports it by ordinal.
 */
enum class PropertyType {
    BOOL,
    INT,
    FLOAT,
    STRING,
    COLOR,
    ENUM,
    STRUCT,
    DOUBLE,
    SOURCE_SET,
}
