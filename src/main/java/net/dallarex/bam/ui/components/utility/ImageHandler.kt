/*
 * Shows an image with Coil in Compose by one of three paths: a local Uri loaded at full size, a
 * video URL drawn as a decoded frame under a grey overlay with a film icon, or any other URL drawn
 * only once loading has succeeded. URLs are first rewritten from http: to https:. The Uri path and
 * the plain-URL path share one ImageLoader that has animated-image, SVG and video-frame decoders.
 * The video path builds its own loader that has only the video-frame decoder.
 */
package net.dallarex.bam.ui.components.utility

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import coil.ImageLoader
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.decode.VideoFrameDecoder
import coil.request.ImageRequest
import coil.size.Size
import net.dallarex.bam.R

class ImageHandler {
    /**
     * A non-null uri takes precedence over url. The type value "video" selects the video path only
     * when uri is null.
     */
    @Composable
    fun ImagePainter(
        url: String? = null,
        contentScale: ContentScale,
        modifier: Modifier,
        tint: Color? = null,
        type: String? = null,
        uri: Uri? = null,
        size: List<Int>? = null,
        parameter: String? = null
    ) {
        val context = LocalContext.current
        val newUrl = url?.let {
            if (it.contains("http:")) {
                it.replace("http:", "https:")
            } else {
                it
            }
        }

        // These three factories let one loader decode animated images, SVG files and video frames.
        // The Uri path and the plain-URL path both use this loader.
        val imageLoader = ImageLoader.Builder(context)
            .components {
                add(ImageDecoderDecoder.Factory())
                add(SvgDecoder.Factory())
                add(VideoFrameDecoder.Factory())
            }
            .build()
        // When a uri is given, url, type, tint and size are not used by this path.
        if (uri != null) {
            // The parameter value is added to the request's parameters, so different values give
            // different requests for the same uri. Size.ORIGINAL decodes the image at its full
            // resolution instead of the layout size.
            Image(
                painter = rememberAsyncImagePainter(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(uri)
                        .setParameter("parameter",parameter)
                        .crossfade(true)
                        .size(Size.ORIGINAL)
                        .build(),
                    imageLoader = imageLoader
                ),
                contentDescription = null,
                modifier = modifier,
                contentScale = contentScale
            )
        } else {
            // This comparison is an exact string match, so "Video" or "video/mp4" take the image
            // path instead.
            if(type == "video") {
                // This request sets no crossfade and no size. The loader here holds only the
                // video-frame decoder, so the URL must point to a video.
                val imagePainter = rememberAsyncImagePainter(
                    model = ImageRequest.Builder(context)
                        .data(newUrl)
                        .build(),
                    imageLoader = ImageLoader.Builder(context)
                        .components {
                            add(VideoFrameDecoder.Factory())
                        }
                        .build())
                Image(
                    painter = imagePainter,
                    modifier = modifier,
                    contentDescription = null,
                    contentScale = contentScale
                )
                // This Box fills the parent and ignores modifier. Because it is drawn after the
                // frame, it covers the frame only when the caller places both inside a stacking
                // parent such as a Box.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(id = R.color.image_overlay_grey)),
                    contentAlignment = Alignment.Center
                ) {
                    // The film icon takes half of the overlay in each dimension and is tinted
                    // white, whatever the tint argument is.
                    Icon(
                        painter = rememberAsyncImagePainter(R.drawable.film), contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize(0.5f),
                        tint = Color.White
                    )
                }
            } else {
                // When size is not empty it is read as width then height, so it must hold at least
                // two entries. If size is null or empty, both values fall back to 40.
                val width = if (!size.isNullOrEmpty()) size[0] else 40
                val height = if (!size.isNullOrEmpty()) size[1] else 40
                val imagePainter = rememberAsyncImagePainter(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(newUrl)
                        .crossfade(true)
                        .size(Size.ORIGINAL)
                        .build(),
                    imageLoader = imageLoader
                )
                val bitmap = remember<Bitmap?> { null }

                // Only draw once the image has loaded
                if (imagePainter.state is AsyncImagePainter.State.Success) {
                    if (tint == null) {
                        Image(
                            painter = imagePainter,
                            contentDescription = null,
                            modifier = modifier,
                            contentScale = contentScale
                        )
                    } else {
                        Image(
                            painter = imagePainter,
                            contentDescription = null,
                            modifier = modifier,
                            contentScale = contentScale
                        )
                    }
                }
            }
        }
    }
}
