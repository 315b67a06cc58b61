/*
 * Binds one release to the download callback, so a row's no-argument click reports which release
 * was tapped.
 */
package ly.img.editor.version.details

import ly.img.editor.version.details.entity.Release

internal class ReleaseDownloadClick(
    private val onDownloadClick: (Release) -> Unit,
    private val release: Release,
) : Function0<Unit> {
    override fun invoke() {
        onDownloadClick(release)
    }
}
