/*
 * Maps a Compose font weight and an engine font style to one of eighteen label resources: nine
 * weight bands, each in a plain and an italic form. Only FontStyle.ITALIC selects the italic form.
 * The weight is Compose's FontWeight, not the engine's type that FontData carries.
 */
package ly.img.editor.base.dock.options.format

import androidx.annotation.StringRes
import androidx.compose.ui.text.font.FontWeight
import ly.img.editor.base.R
import ly.img.engine.FontStyle

/**
 * The label of a font of [weight] in [style], such as "Bold Italic". Weights between the hundreds
 * are named after the hundred below them.
 */
@StringRes
fun getWeightStringResource(weight: FontWeight, style: FontStyle): Int {
    val italic = style == FontStyle.ITALIC
    // Clamping and then dividing by 100 picks the band. For example, 450 gives 4 (W400), 50 is
    // raised to 100 and gives 1, and 950 is lowered to 900 and gives 9, which the else branch
    // handles.
    return when (weight.weight.coerceIn(100, 900) / 100) {
        1 -> if (italic) R.string.ly_img_editor_weight_W100_italic else R.string.ly_img_editor_weight_W100
        2 -> if (italic) R.string.ly_img_editor_weight_W200_italic else R.string.ly_img_editor_weight_W200
        3 -> if (italic) R.string.ly_img_editor_weight_W300_italic else R.string.ly_img_editor_weight_W300
        4 -> if (italic) R.string.ly_img_editor_weight_W400_italic else R.string.ly_img_editor_weight_W400
        5 -> if (italic) R.string.ly_img_editor_weight_W500_italic else R.string.ly_img_editor_weight_W500
        6 -> if (italic) R.string.ly_img_editor_weight_W600_italic else R.string.ly_img_editor_weight_W600
        7 -> if (italic) R.string.ly_img_editor_weight_W700_italic else R.string.ly_img_editor_weight_W700
        8 -> if (italic) R.string.ly_img_editor_weight_W800_italic else R.string.ly_img_editor_weight_W800
        else -> if (italic) R.string.ly_img_editor_weight_W900_italic else R.string.ly_img_editor_weight_W900
    }
}
