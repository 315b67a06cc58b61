/*
 * Holds one shared composable lambda that draws the hue slider's default track by calling Track,
 * ignoring the slider positions it receives.
 */
package ly.img.editor.base.components.colorpicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.material3.SliderPositions

internal object `ComposableSingletons$HueSliderKt` {
    // Default track content of the hue slider
    val `lambda-1`: @Composable (SliderPositions) -> Unit = composableLambdaInstance(
        -1287030651,
        false,
        @Composable { _: SliderPositions ->
            Track()
        },
    ) as @Composable (SliderPositions) -> Unit
}
