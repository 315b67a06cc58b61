package ly.img.editor.core.component.data

/**
 * A marker parameter that stands last in the editor's composable builders, so that every argument
 * before it is passed by name.
 */
class Nothing private constructor() {
    internal companion object {
        val instance = Nothing()
    }
}

/**
 * The single value of [Nothing].
 */
val nothing: Nothing = Nothing.instance
