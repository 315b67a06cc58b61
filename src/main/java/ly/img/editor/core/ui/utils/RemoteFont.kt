package ly.img.editor.core.ui.utils

import android.net.Uri
import androidx.compose.ui.text.font.AndroidFont
import androidx.compose.ui.text.font.FontLoadingStrategy
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

/**
 * A font at [uri] that is downloaded once and then read from the editor's cache.
 */
class RemoteFont(
    val uri: Uri,
    override val weight: FontWeight = FontWeight.Normal,
    override val style: FontStyle = FontStyle.Normal,
) : AndroidFont(FontLoadingStrategy.Async, RemoteTypefaceLoader(), FontVariation.Settings(weight, style))
