/*
 * Renders a Material 3 outlined button where every styling argument is nullable and each null
 * falls back to a fixed default: 8 dp corners, onBackground fill, background-coloured content and
 * a 16 dp text size. Inside, at most one icon is drawn, with a painter taking precedence over a
 * vector, followed by optional bold centred text. The active flag both enables the button and
 * turns its content grey when it is false.
 */
package net.dallarex.bam.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import net.dallarex.bam.ui.components.utility.dpToSp

@Composable
fun CustomOutlinedButton(
    modifier: Modifier? = null,
    painter: Painter? = null,
    vector: ImageVector? = null,
    text: String? = null,
    onClick: () -> Unit,
    color: Color? = null,
    textColor: Color? = null,
    borderColor: Color? = null,
    rounding: Shape? = null,
    iconModifier: Modifier? = null,
    fontSize: TextUnit? = null,
    active: Boolean? = null,
    skipTint: Boolean? = null
) {
    // A caller-supplied shape replaces the 8 dp rounded corners for the button outline.
    val borderShape = rounding ?: RoundedCornerShape(8.dp)
    // color fills the container and textColor sets the content.
    val buttonColors = ButtonDefaults.buttonColors(
        containerColor = color ?: MaterialTheme.colorScheme.onBackground,
        contentColor = if (active == false) Color.Gray else textColor ?: MaterialTheme.colorScheme.background,
    )
    // The 10 dp sides and zero top and bottom replace the default content padding, so the height
    // depends only on the content and any modifier.
    val horizontalPadding = 10.dp
    val verticalPadding = 0.dp

    // When active is null, the button counts as enabled.
    OutlinedButton(
        modifier = modifier ?: Modifier.padding(0.dp),
        onClick = onClick,
        enabled = active ?: true,
        shape = borderShape,
        colors = buttonColors,
        elevation = null,
        contentPadding = PaddingValues(
            start = horizontalPadding,
            top = verticalPadding,
            end = horizontalPadding,
            bottom = verticalPadding
        )
    ) {
        // Painter.let returns Unit, which is non-null, so the vector branch after ?: runs only
        // when painter is null.
        painter?.let {
            // The size is applied before the padding, so the 30 dp slot loses its 6 dp end gap and
            // the glyph is drawn 24 dp wide; the vector branch's 8 dp gap leaves 22 dp.
            val defaultIconModifier = Modifier.size(30.dp).padding(end = 6.dp)
            val finalIconModifier = iconModifier ?: defaultIconModifier

            // Color.Unspecified keeps the painter's own colours; otherwise the icon takes the
            // button's content colour and turns grey with the text when inactive.
            val actualTintColor = if (skipTint == true) Color.Unspecified else LocalContentColor.current
            Icon(
                painter = it,
                contentDescription = null,
                modifier = finalIconModifier,
                tint = actualTintColor
            )
        } ?: vector?.let {
            val defaultIconModifier = Modifier.size(30.dp).padding(end = 8.dp)
            val finalIconModifier = iconModifier ?: defaultIconModifier

            val actualTintColor = if (skipTint == true) Color.Unspecified else LocalContentColor.current
            Icon(
                imageVector = it,
                contentDescription = null,
                modifier = finalIconModifier,
                tint = actualTintColor
            )
        }
        // A null fontSize becomes 16 dp converted through dpToSp.
        text?.let {
            Text(
                text = it,
                fontSize = fontSize ?: dpToSp(16.dp),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}
