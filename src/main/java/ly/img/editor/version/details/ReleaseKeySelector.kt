/*
 * Uses each release's key as its lazy-list key, so keys must differ.
 */
package ly.img.editor.version.details

import ly.img.editor.version.details.entity.Release

internal object ReleaseKeySelector : Function1<Release, Any> {
    override fun invoke(it: Release): Any = it.key
}
