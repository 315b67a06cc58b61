package ly.img.editor.core.ui.utils

import java.util.Locale
import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Whether [a] and [b] differ by less than [tolerance].
 */
fun almostEquals(
    a: Duration,
    b: Duration,
    tolerance: Duration = 1.milliseconds,
): Boolean = abs((a - b).inWholeMicroseconds) < tolerance.inWholeMicroseconds

/**
 * The duration as a clip shows it: seconds with one decimal, such as "3.5s".
 */
fun Duration.formatForClip(): String = String.format(Locale.US, "%.1fs", inWholeMilliseconds / 1000.0)
