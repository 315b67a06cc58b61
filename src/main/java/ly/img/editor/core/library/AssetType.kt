package ly.img.editor.core.library

/**
 * What the assets of a library section are, which decides how they are drawn and added.
 */
enum class AssetType {
    Image,
    Video,
    Audio,
    Text,
    Shape,
    Sticker,
    Gallery,
    Filter,
    Effect,
    Blur,
}
