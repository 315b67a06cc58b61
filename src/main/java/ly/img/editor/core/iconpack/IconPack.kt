package ly.img.editor.core.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * The icons of the editor. The art is missing: each icon is a placeholder, one solid shape that the
 * icon's tint colors.
 */
object IconPack

/**
 * A 24 dp icon named [name] that is one solid regular polygon of [sides] corners, turned by [rotation]
 * degrees; [sides] below 3 draws a circle.
 */
internal fun placeholderIcon(name: String, sides: Int, rotation: Float = 0f): ImageVector =
    ImageVector.Builder(name = name, defaultWidth = 24.dp, defaultHeight = 24.dp, viewportWidth = 24f, viewportHeight = 24f)
        .path(fill = SolidColor(Color.Black)) { polygon(sides, rotation) }
        .build()

private fun PathBuilder.polygon(sides: Int, rotation: Float) {
    val radius = 9f
    if (sides < 3) {
        moveTo(12f - radius, 12f)
        arcToRelative(radius, radius, 0f, true, true, 2 * radius, 0f)
        arcToRelative(radius, radius, 0f, true, true, -2 * radius, 0f)
    } else {
        for (i in 0 until sides) {
            val angle = (rotation / 180f * PI + 2 * PI * i / sides - PI / 2).toFloat()
            val x = 12f + radius * cos(angle)
            val y = 12f + radius * sin(angle)
            if (i == 0) moveTo(x, y) else lineTo(x, y)
        }
    }
    close()
}
