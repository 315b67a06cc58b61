/*
 * Builds a new VersionUpdateViewModel on each call and ignores the creation extras it receives.
 */
package ly.img.editor.version.details

import androidx.lifecycle.viewmodel.CreationExtras

internal object VersionViewModelFactory : (CreationExtras) -> VersionUpdateViewModel {
    override fun invoke(extras: CreationExtras) = VersionUpdateViewModel()
}
