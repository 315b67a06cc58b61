package ly.img.editor.core.component

/**
 * The id of an [EditorComponent], unique among the components of one list.
 */
data class EditorComponentId(val id: String)
