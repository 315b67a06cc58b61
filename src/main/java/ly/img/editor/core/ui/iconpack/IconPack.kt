package ly.img.editor.core.ui.iconpack

/**
 * The icons of the editor's shared UI. The art is missing: each icon is a placeholder, one solid
 * shape that the icon's tint colors.
 */
object IconPack
