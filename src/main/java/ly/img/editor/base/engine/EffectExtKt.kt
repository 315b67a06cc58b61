/*
 * Classifies the engine's effect types for the editor UI and describes the values each type
 * exposes for editing. The `group` extension sorts every listed type into Filter, FxEffect or
 * Adjustments. The `properties` extension returns a list of Property descriptors, each holding a
 * string resource for the label, an engine property path and a PropertyValueType that gives an Int
 * or Float range, an optional Float default, or a Color. Both extensions are inline getters, so
 * every access runs the `when` again and `properties` builds a new list each time. The two handle
 * unlisted types differently: `group` throws for them, while `properties` returns an empty list.
 */
package ly.img.editor.base.engine

import ly.img.editor.base.R
import ly.img.engine.EffectType

/**
 * Maps every effect type to its group. EffectType is open to other types, which have no group.
 */
internal inline val EffectType.group: EffectGroup
    get() {
        // The match compares the receiver against each listed EffectType value in turn. The `else`
        // branch is required because the compiler cannot prove the listed values cover every
        // EffectType. A type that reaches it raises IllegalArgumentException, and the message
        // embeds the type's string form. A caller that may see other types must check or catch
        // before reading `group`, because `properties` does not throw in the same case.
        return when (this) {
            // LutFilter and DuoToneFilter are the only two types mapped to the Filter group.
            EffectType.LutFilter -> EffectGroup.Filter
            EffectType.DuoToneFilter -> EffectGroup.Filter

            // Nineteen types map to FxEffect, from CrossCut through GreenScreen. Sharpie is among
            // them even though its `properties` list is empty, so an effect can belong to this
            // group and still have nothing to adjust.
            EffectType.CrossCut -> EffectGroup.FxEffect
            EffectType.DotPattern -> EffectGroup.FxEffect
            EffectType.ExtrudeBlur -> EffectGroup.FxEffect
            EffectType.Glow -> EffectGroup.FxEffect
            EffectType.HalfTone -> EffectGroup.FxEffect
            EffectType.Linocut -> EffectGroup.FxEffect
            EffectType.Liquid -> EffectGroup.FxEffect
            EffectType.Mirror -> EffectGroup.FxEffect
            EffectType.Outliner -> EffectGroup.FxEffect
            EffectType.Pixelize -> EffectGroup.FxEffect
            EffectType.Posterize -> EffectGroup.FxEffect
            EffectType.RadialPixel -> EffectGroup.FxEffect
            EffectType.Sharpie -> EffectGroup.FxEffect
            EffectType.Shifter -> EffectGroup.FxEffect
            EffectType.TiltShift -> EffectGroup.FxEffect
            EffectType.TvGlitch -> EffectGroup.FxEffect
            EffectType.Vignette -> EffectGroup.FxEffect
            EffectType.Recolor -> EffectGroup.FxEffect
            EffectType.GreenScreen -> EffectGroup.FxEffect

            // Adjustments is the only type in its own group. Its single effect carries all twelve
            // adjustment values that `properties` lists for it.
            EffectType.Adjustments -> EffectGroup.Adjustments

            else -> throw IllegalArgumentException("$this has no effect group.")
        }
    }

/**
 * The suppression stops a static-analysis complexity rule from flagging this getter, since its
 * `when` has one branch per effect type. Every path in the getter is built the same way: the
 * type's `key`, a slash, then the property name. For a key k, the intensity entry below becomes
 * "k/intensity", so the same property name under different effect types never collides.
 */
@Suppress("CyclomaticComplexMethod")
internal inline val EffectType.properties: List<Property>
    get() {
        // A type without an entry here has no adjustable properties.
        return when (this) {
            // LutFilter exposes a single intensity value limited to 0 through 1. No default is
            // passed, so whatever default PropertyValueType.Float declares applies here.
            EffectType.LutFilter -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_intensity,
                    path = "${key}/intensity",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                    ),
                ),
            )

            // DuoToneFilter uses the same label resource and property name as LutFilter, but its
            // range is signed, from -1 to 1. The midpoint of its slider is therefore 0 rather than
            // 0.5.
            EffectType.DuoToneFilter -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_intensity,
                    path = "${key}/intensity",
                    valueType = PropertyValueType.Float(
                        range = -1f..1f,
                    ),
                ),
            )

            // All twelve adjustment values share the signed range -1 to 1 and pass no explicit
            // default. The list is returned in the order written, from brightness through
            // sharpness. Any code that displays or indexes these entries by position sees that
            // order.
            EffectType.Adjustments -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_adjustment_brightness,
                    path = "${key}/brightness",
                    valueType = PropertyValueType.Float(
                        range = -1f..1f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_adjustment_saturation,
                    path = "${key}/saturation",
                    valueType = PropertyValueType.Float(
                        range = -1f..1f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_adjustment_contrast,
                    path = "${key}/contrast",
                    valueType = PropertyValueType.Float(
                        range = -1f..1f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_adjustment_gamma,
                    path = "${key}/gamma",
                    valueType = PropertyValueType.Float(
                        range = -1f..1f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_adjustment_clarity,
                    path = "${key}/clarity",
                    valueType = PropertyValueType.Float(
                        range = -1f..1f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_adjustment_exposure,
                    path = "${key}/exposure",
                    valueType = PropertyValueType.Float(
                        range = -1f..1f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_adjustment_shadows,
                    path = "${key}/shadows",
                    valueType = PropertyValueType.Float(
                        range = -1f..1f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_adjustment_highlights,
                    path = "${key}/highlights",
                    valueType = PropertyValueType.Float(
                        range = -1f..1f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_adjustment_blacks,
                    path = "${key}/blacks",
                    valueType = PropertyValueType.Float(
                        range = -1f..1f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_adjustment_whites,
                    path = "${key}/whites",
                    valueType = PropertyValueType.Float(
                        range = -1f..1f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_adjustment_temperature,
                    path = "${key}/temperature",
                    valueType = PropertyValueType.Float(
                        range = -1f..1f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_adjustment_sharpness,
                    path = "${key}/sharpness",
                    valueType = PropertyValueType.Float(
                        range = -1f..1f,
                    ),
                ),
            )

            // Pixelize is one of two types here that use Int values; Mirror is the other. Both
            // pixel sizes are limited to 5 through 50, so neither can be set to zero. No default
            // is given, and the Int value type as called here takes only a range.
            EffectType.Pixelize -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_pixelize_horizontalpixelsize,
                    path = "${key}/horizontalPixelSize",
                    valueType = PropertyValueType.Int(
                        range = 5..50,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_pixelize_verticalpixelsize,
                    path = "${key}/verticalPixelSize",
                    valueType = PropertyValueType.Int(
                        range = 5..50,
                    ),
                ),
            )

            // The two RadialPixel floats both have lower bounds above zero: 0.05 for radius and
            // 0.01 for segments. Neither range therefore includes 0. Both entries pass an explicit
            // default of 0.01.
            EffectType.RadialPixel -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_radial_pixel_radius,
                    path = "${key}/radius",
                    valueType = PropertyValueType.Float(
                        range = 0.05f..1f,
                        default = .01f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_radial_pixel_segments,
                    path = "${key}/segments",
                    valueType = PropertyValueType.Float(
                        range = 0.01f..1f,
                        default = .01f,
                    ),
                ),
            )

            // CrossCut's slices value runs from 1 to 10 with a default of 1. Its other three
            // values, offset, speedV and time, share the range 0 to 1 and the default 0.01. Each
            // entry states its own default instead of relying on the Float value type's own
            // default.
            EffectType.CrossCut -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_cross_cut_slices,
                    path = "${key}/slices",
                    valueType = PropertyValueType.Float(
                        range = 1f..10f,
                        default = 1f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_cross_cut_offset,
                    path = "${key}/offset",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_cross_cut_speedv,
                    path = "${key}/speedV",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_cross_cut_time,
                    path = "${key}/time",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
            )

            // Liquid has three floats, each limited to 0 through 1 with a default of 0.01. Like
            // CrossCut, it exposes a time property, and the key prefix keeps the two paths apart.
            EffectType.Liquid -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_liquid_amount,
                    path = "${key}/amount",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_liquid_scale,
                    path = "${key}/scale",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_liquid_time,
                    path = "${key}/time",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
            )

            // Outliner exposes amount and passthrough, both limited to 0 through 1 with a default
            // of 0.01.
            EffectType.Outliner -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_outliner_amount,
                    path = "${key}/amount",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_outliner_passthrough,
                    path = "${key}/passthrough",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
            )

            // DotPattern's dots count runs from 1 to 80 with a default of 1, the widest range in
            // this getter. Its size and blur values use the common 0 to 1 range with a default of
            // 0.01.
            EffectType.DotPattern -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_dot_pattern_dots,
                    path = "${key}/dots",
                    valueType = PropertyValueType.Float(
                        range = 1f..80f,
                        default = 1f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_dot_pattern_size,
                    path = "${key}/size",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_dot_pattern_blur,
                    path = "${key}/blur",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
            )

            // Posterize levels is declared as a Float with the range 1 to 15 and a default of 1,
            // not as an Int range like Pixelize's sizes. Any rounding to whole levels is left to
            // other code.
            EffectType.Posterize -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_posterize_levels,
                    path = "${key}/levels",
                    valueType = PropertyValueType.Float(
                        range = 1f..15f,
                        default = 1f,
                    ),
                ),
            )

            // The four TvGlitch values each have a different upper bound: 10 for distortion, 5 for
            // distortion2 and speed, and 3 for rollSpeed. Their defaults are 0.1, 0.05, 0.05 and
            // 0.1.
            EffectType.TvGlitch -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_tv_glitch_distortion,
                    path = "${key}/distortion",
                    valueType = PropertyValueType.Float(
                        range = 0f..10f,
                        default = .1f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_tv_glitch_distortion2,
                    path = "${key}/distortion2",
                    valueType = PropertyValueType.Float(
                        range = 0f..5f,
                        default = .05f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_tv_glitch_speed,
                    path = "${key}/speed",
                    valueType = PropertyValueType.Float(
                        range = 0f..5f,
                        default = .05f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_tv_glitch_rollspeed,
                    path = "${key}/rollSpeed",
                    valueType = PropertyValueType.Float(
                        range = 0f..3f,
                        default = .1f,
                    ),
                ),
            )

            // HalfTone's angle is limited to 0 through 1, while Shifter's angle further down
            // allows values up to 6.3. An angle name alone therefore does not fix the range. Scale
            // uses the common 0 to 1 range with a default of 0.01.
            EffectType.HalfTone -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_half_tone_angle,
                    path = "${key}/angle",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_half_tone_scale,
                    path = "${key}/scale",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
            )

            // Linocut has a single scale value, limited to 0 through 1 with a default of 0.01.
            EffectType.Linocut -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_linocut_scale,
                    path = "${key}/scale",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
            )

            // Shifter's amount uses the common 0 to 1 range with a default of 0.01. Its angle
            // accepts 0 to 6.3 with a default of 0.1.
            EffectType.Shifter -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_shifter_amount,
                    path = "${key}/amount",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_shifter_angle,
                    path = "${key}/angle",
                    valueType = PropertyValueType.Float(
                        range = 0f..6.3f,
                        default = .1f,
                    ),
                ),
            )

            // Mirror's side is an Int limited to 0 through 3, so exactly four values can be
            // chosen. No default is given.
            EffectType.Mirror -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_mirror_side,
                    path = "${key}/side",
                    valueType = PropertyValueType.Int(
                        range = 0..3,
                    ),
                ),
            )

            // Glow's size runs from 0 to 10 with a default of 0.1. Its amount and darkness use the
            // common 0 to 1 range with a default of 0.01.
            EffectType.Glow -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_glow_size,
                    path = "${key}/size",
                    valueType = PropertyValueType.Float(
                        range = 0f..10f,
                        default = .1f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_glow_amount,
                    path = "${key}/amount",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_glow_darkness,
                    path = "${key}/darkness",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
            )

            // Vignette's offset runs from 0 to 5 with a default of 0.05, and its darkness from 0
            // to 1 with a default of 0.01. Glow also has a darkness value, and the key prefix
            // keeps the two paths apart.
            EffectType.Vignette -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_vignette_offset,
                    path = "${key}/offset",
                    valueType = PropertyValueType.Float(
                        range = 0f..5f,
                        default = .05f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_vignette_darkness,
                    path = "${key}/darkness",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
            )

            // TiltShift's amount has the narrowest range in this getter, 0 to 0.02, with a default
            // of 0.001. Its position uses the common 0 to 1 range with a default of 0.01.
            EffectType.TiltShift -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_tilt_shift_amount,
                    path = "${key}/amount",
                    valueType = PropertyValueType.Float(
                        range = 0f..0.02f,
                        default = .001f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_tilt_shift_position,
                    path = "${key}/position",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
            )

            // Sharpie is listed explicitly but yields the same empty list as the `else` branch.
            // Callers can rely on an empty result for it while `group` still places it in
            // FxEffect.
            EffectType.Sharpie -> listOf()

            // The first two Recolor entries use the Color value type, which takes no range or
            // default. They are followed by three floats, colorMatch, brightnessMatch and
            // smoothness, each limited to 0 through 1 with a default of 0.01.
            EffectType.Recolor -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_recolor_from_color,
                    path = "${key}/fromColor",
                    valueType = PropertyValueType.Color,
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_recolor_to_color,
                    path = "${key}/toColor",
                    valueType = PropertyValueType.Color,
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_recolor_color_match,
                    path = "${key}/colorMatch",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_recolor_brightness_match,
                    path = "${key}/brightnessMatch",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_recolor_smoothness,
                    path = "${key}/smoothness",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
            )

            // GreenScreen reuses the property names fromColor, colorMatch and smoothness from
            // Recolor, and its paths differ only by key. It has a single Color entry and adds
            // spill. All three of its floats are limited to 0 through 1 with a default of 0.01.
            EffectType.GreenScreen -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_green_screen_from_color,
                    path = "${key}/fromColor",
                    valueType = PropertyValueType.Color,
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_green_screen_color_match,
                    path = "${key}/colorMatch",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_green_screen_smoothness,
                    path = "${key}/smoothness",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_green_screen_spill,
                    path = "${key}/spill",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
            )

            // ExtrudeBlur has a single amount value, limited to 0 through 1 with a default of
            // 0.01.
            EffectType.ExtrudeBlur -> listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_extrude_blur_amount,
                    path = "${key}/amount",
                    valueType = PropertyValueType.Float(
                        range = 0f..1f,
                        default = .01f,
                    ),
                ),
            )

            else -> emptyList()
        }
    }
