package ly.img.editor.base.timeline.clip.trim

/**
 * What a drag on a selected clip does: trim its start, trim its end or move it.
 */
enum class ClipDragType {
    Leading,
    Trailing,
    Move,
}

/**
 * The arrow of a trim handle: which way the clip can still grow, or none.
 */
enum class IconStyle {
    Neutral,
    Left,
    Right,
}
