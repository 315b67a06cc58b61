/*
 * Draws a square key that pictures a day as a circle, with labels around its edges. A solid disc
 * filled with a vertical gradient sits centred at half the square's side. A smaller disc drawn
 * over it leaves only a coloured ring showing. Two canvas arcs trace the upper half of the ring in
 * topColor and the lower half in bottomColor, and text labels are placed at the four edges and in
 * the centre.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.dallarex.bam.R

/**
 * Circular key that shows the hours of the day.
  */
@Composable
fun CalendarCircleKey(
    modifier: Modifier = Modifier,
    topColor: Color,
    middleColor: Color,
    bottomColor: Color,
) {
    val keyColor = if (isSystemInDarkTheme()) {
        MaterialTheme.colorScheme.secondary
    } else {
        MaterialTheme.colorScheme.primary
    }

    // The five colours are spread evenly at 0, 0.25, 0.5, 0.75 and 1 of the height. Repeating the
    // end colours keeps the top and bottom quarters solid, so blending happens only between the
    // 25% and 75% marks.
    val keyVerticalGradient = Brush.verticalGradient(
        listOf(topColor, topColor, middleColor, bottomColor, bottomColor)
    )

    // The aspect ratio makes the width match the height. For example, at 100dp tall the box is
    // 100x100, the gradient disc is 50dp, and its content is 48dp after the 1dp padding. The inner
    // disc is then about 40dp, leaving a ring roughly 4dp wide. The arcs are drawn at 95% (about
    // 45.6dp) and with a 2px stroke, so they sit inside that ring. Compose measures angles
    // clockwise from 3 o'clock, so the arc starting at 180 covers the top half and the arc
    // starting at 0 covers the bottom half.
    Box(modifier = modifier
        .fillMaxHeight()
        .aspectRatio(1f)
        ,
        contentAlignment = Alignment.TopStart
    ) {
        // semicircle key
        Box(
            Modifier
                .background(keyVerticalGradient, CircleShape)
                .fillMaxSize(0.5f)
                .padding(1.dp)
                .align(Alignment.Center),
            contentAlignment = Alignment.Center
        ) {
            // background circle
            Box(
                modifier = Modifier
                    .background(color = MaterialTheme.colorScheme.onSecondary, CircleShape)
                    .fillMaxSize(.84f),
                contentAlignment = Alignment.Center
            ) {}

            // top and bottom semicircle borders
            Canvas(
                modifier = Modifier
                    .fillMaxSize(.95f)
                    .padding(0.dp),
                onDraw = {
                    drawArc(topColor, startAngle = 180f, sweepAngle = 180f, useCenter = false,
                        size = Size(size.width, size.height), style = Stroke(width = 2f, cap = StrokeCap.Round)
                    )
                    drawArc(bottomColor, startAngle = 0f, sweepAngle = 180f, useCenter = false,
                        size = Size(size.width, size.height), style = Stroke(width = 2f, cap = StrokeCap.Round)
                    )
                }
            )
        }
        // The leading spaces push the digit away from the left edge toward the circle. The
        // right-hand label below uses trailing spaces for the same purpose.
        Text(
            text = "   6",
            modifier = Modifier.align(Alignment.CenterStart),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 6.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = "6   ",
            modifier = Modifier.align(Alignment.CenterEnd),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 6.sp,
            fontWeight = FontWeight.Bold,
        )
        // The top and bottom labels use 7sp, slightly larger than the 6sp side labels.
        Text(
            text = stringResource(R.string.twelve_pm),
            modifier = Modifier.align(Alignment.TopCenter),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 7.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = stringResource(R.string.twelve_am),
            modifier = Modifier.align(Alignment.BottomCenter),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 7.sp,
            fontWeight = FontWeight.Bold,
        )
        // This is the largest label, at 10sp, and its 1dp top padding nudges it just below the
        // exact centre of the square.
        Text(
            text = stringResource(R.string.twenty_four),
            modifier = Modifier
                .padding(PaddingValues(top = 1.dp))
                .align(Alignment.Center),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
        )
    }
    return
}
