/*
 * Describes, for each engine blur type, the editable float settings it exposes: a label resource,
 * a property path and a value type. The single extension function picks a branch by blur type and
 * returns a fresh list. Every path is built by prefixing the blur type's own key, so the same
 * setting name under two types yields two distinct paths.
 */
package ly.img.editor.base.engine

import ly.img.editor.base.R
import ly.img.engine.BlurType

/**
 * The when is used as an expression without an else, so Kotlin requires it to cover every BlurType
 * constant. If the enum gains a constant, this stops compiling until a branch is added. Each call
 * builds a new list, so callers never share one instance.
 */
internal fun BlurType.getProperties(): List<Property> =
    when (this) {
        // Five settings: blurRadius, then the coordinate pairs x1/y1 and x2/y2. Each coordinate is
        // bounded to 0 through 1, with 0.01 as its second argument.
        BlurType.Linear -> {
            // Only blurRadius here passes 0.5 as the second argument to Float. The other types'
            // blurRadius entries pass 1, though all share the range 0 through 100.
            listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_linear_blurradius,
                    path = "$key/blurRadius",
                    valueType = PropertyValueType.Float(0F..100F, 0.5F),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_linear_x1,
                    path = "$key/x1",
                    valueType = PropertyValueType.Float(0F..1F, 0.01F),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_linear_y1,
                    path = "$key/y1",
                    valueType = PropertyValueType.Float(0F..1F, 0.01F),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_linear_x2,
                    path = "$key/x2",
                    valueType = PropertyValueType.Float(0F..1F, 0.01F),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_linear_y2,
                    path = "$key/y2",
                    valueType = PropertyValueType.Float(0F..1F, 0.01F),
                ),
            )
        }

        // Seven settings, the most of any branch. It repeats the two coordinate pairs of the
        // linear branch and adds gradientSize and size, each bounded to 0 through 1000.
        BlurType.Mirrored -> {
            // Each path still begins with this type's key. So Mirrored's x1 is never the same path
            // as Linear's x1, even though both end in "/x1".
            listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_mirrored_blurradius,
                    path = "$key/blurRadius",
                    valueType = PropertyValueType.Float(0F..100F, 1F),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_mirrored_gradientsize,
                    path = "$key/gradientSize",
                    valueType = PropertyValueType.Float(0F..1000F, 1F),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_mirrored_size,
                    path = "$key/size",
                    valueType = PropertyValueType.Float(0F..1000F, 1F),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_mirrored_x1,
                    path = "$key/x1",
                    valueType = PropertyValueType.Float(0F..1F, 0.01F),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_mirrored_y1,
                    path = "$key/y1",
                    valueType = PropertyValueType.Float(0F..1F, 0.01F),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_mirrored_x2,
                    path = "$key/x2",
                    valueType = PropertyValueType.Float(0F..1F, 0.01F),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_mirrored_y2,
                    path = "$key/y2",
                    valueType = PropertyValueType.Float(0F..1F, 0.01F),
                ),
            )
        }

        // Five settings: blurRadius, gradientRadius and radius, then a single x/y point. The two
        // radius-style values run up to 1000, and the point stays within 0 through 1.
        BlurType.Radial -> {
            listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_radial_blurradius,
                    path = "$key/blurRadius",
                    valueType = PropertyValueType.Float(0F..100F, 1F),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_radial_gradientradius,
                    path = "$key/gradientRadius",
                    valueType = PropertyValueType.Float(0F..1000F, 1F),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_radial_radius,
                    path = "$key/radius",
                    valueType = PropertyValueType.Float(0F..1000F, 1F),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_radial_x,
                    path = "$key/x",
                    valueType = PropertyValueType.Float(0F..1F, 0.01F),
                ),
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_radial_y,
                    path = "$key/y",
                    valueType = PropertyValueType.Float(0F..1F, 0.01F),
                ),
            )
        }

        // The smallest branch, with one setting.
        BlurType.Uniform -> {
            // The list holds only intensity, bounded to 0 through 1 with 0.01 as its second
            // argument. It has no radius or coordinate entries.
            listOf(
                Property(
                    labelRes = R.string.ly_img_editor_filter_blur_uniform_intensity,
                    path = "$key/intensity",
                    valueType = PropertyValueType.Float(0F..1F, 0.01F),
                ),
            )
        }
    }
