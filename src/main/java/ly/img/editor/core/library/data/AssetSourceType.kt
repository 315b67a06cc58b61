package ly.img.editor.core.library.data

/**
 * An asset source of the engine, by its id.
 */
open class AssetSourceType(val sourceId: String) {
    override fun equals(other: Any?): Boolean = other is AssetSourceType && other.sourceId == sourceId

    override fun hashCode(): Int = sourceId.hashCode()

    override fun toString(): String = "AssetSourceType($sourceId)"

    companion object {
        val images = AssetSourceType("ly.img.image")
        val imageUploads = UploadAssetSourceType("ly.img.image.upload", "image/*")
        val videos = AssetSourceType("ly.img.video")
        val videoUploads = UploadAssetSourceType("ly.img.video.upload", "video/*")
        val audio = AssetSourceType("ly.img.audio")
        val audioUploads = UploadAssetSourceType("ly.img.audio.upload", "audio/*")
        val stickers = AssetSourceType("ly.img.sticker")
        val shapes = AssetSourceType("ly.img.vectorpath")
        val text = AssetSourceType("ly.img.text")
    }
}

/**
 * An asset source that the user adds files to; [mimeTypeFilter] tells which files.
 */
open class UploadAssetSourceType(
    sourceId: String,
    val mimeTypeFilter: String,
) : AssetSourceType(sourceId)
