/*
 * Shared string constants for an outline block name, edit modes, touch actions, a double-click
 * selection mode and a camera overshoot mode, so each string is written in only one place.
 */
package ly.img.editor.base.engine

const val OUTLINE_BLOCK_NAME = "always-on-top-page-outline"
const val TEXT_EDIT_MODE = "Text"
const val CROP_EDIT_MODE = "Crop"
const val TRIM_EDIT_MODE = "Trim"
const val TRANSFORM_EDIT_MODE = "Transform"
const val TOUCH_ACTION_NONE = "None"
const val TOUCH_ACTION_ZOOM = "Zoom"
const val TOUCH_ACTION_SCALE = "Scale"
const val TOUCH_ACTION_ROTATE = "Rotate"
const val DOUBLE_CLICK_SELECTION_MODE_DIRECT = "Direct"
const val CAMERA_OVERSHOOT_MODE_CENTER = "Center"
