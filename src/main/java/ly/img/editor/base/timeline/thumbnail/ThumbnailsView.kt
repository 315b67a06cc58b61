/*
 * Lays the thumbnails out left to right in a row. Each one is drawn at full row height, with its
 * width taken from its own proportions. Coil loads every image through VideoThumbnailResultFetcher
 * instead of a URL or file, and each request carries an explicit memory cache key.
 */
package ly.img.editor.base.timeline.thumbnail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.request.ImageRequest
import ly.img.engine.VideoThumbnailResult

@Composable
fun ThumbnailsView(thumbnails: List<VideoThumbnailResult>) {
    Row(
        Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        thumbnails.forEach {
            // Use the size and the imageData hash as the cache key
            val key = "VideoThumbnailResult(width=${it.width}, height=${it.height}, imageData=${it.imageData.hashCode()})"
            // Each request registers its own fetcher factory, so the default ImageLoader needs no
            // extra configuration for VideoThumbnailResult.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .fetcherFactory<VideoThumbnailResult>(VideoThumbnailResultFetcher.Factory())
                    .memoryCacheKey(key)
                    .data(it)
                    .build(),
                contentDescription = null,
                modifier = Modifier.fillMaxHeight(),
                alignment = Alignment.CenterStart,
                contentScale = ContentScale.FillHeight
            )
        }
    }
}
