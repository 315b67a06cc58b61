package ly.img.editor.version.details

/**
 * One shared instance, so recomposition always passes SearchBar the same callback.
 */
internal object SearchActiveChange : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        // The search bar always stays active, so changes are ignored.
    }
}
