/*
 * Turns an engine thumbnail result into a drawable for Coil by copying its raw pixel buffer into
 * an ARGB_8888 bitmap. The nested Factory is what image requests register to reach this fetcher.
 */
package ly.img.editor.base.timeline.thumbnail

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import coil.ImageLoader
import coil.decode.DataSource
import coil.fetch.DrawableResult
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.request.Options
import ly.img.engine.VideoThumbnailResult

class VideoThumbnailResultFetcher(
    private val data: VideoThumbnailResult,
    private val options: Options
) : Fetcher {
    override suspend fun fetch(): FetchResult {
        val bitmap = Bitmap.createBitmap(data.width, data.height, Bitmap.Config.ARGB_8888)
        // This copy reads from the buffer's current position and advances it. It throws if fewer
        // bytes remain than the bitmap needs.
        bitmap.copyPixelsFromBuffer(data.imageData)

        data.imageData.rewind() // Rewind the buffer for subsequent reads
        return DrawableResult(
            drawable = BitmapDrawable(options.context.resources, bitmap),
            isSampled = false,
            dataSource = DataSource.MEMORY
        )
    }


    /**
     * Creates a new fetcher for every request, passing along the request's options for its
     * context.
     */
    class Factory : Fetcher.Factory<VideoThumbnailResult> {
        override fun create(
            data: VideoThumbnailResult,
            options: Options,
            imageLoader: ImageLoader
        ): Fetcher {
            return VideoThumbnailResultFetcher(data, options)
        }
    }
}
