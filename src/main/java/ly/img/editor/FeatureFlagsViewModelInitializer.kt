/*
 * ViewModel initializer lambda that builds FeatureFlagsViewModel from the held application context
 * and ignores the creation extras.
 */
package ly.img.editor

import android.content.Context
import androidx.lifecycle.viewmodel.CreationExtras
import ly.img.editor.featureFlag.FeatureFlagsViewModel

internal class FeatureFlagsViewModelInitializer(private val applicationContext: Context) : (CreationExtras) -> FeatureFlagsViewModel {
    override fun invoke(extras: CreationExtras): FeatureFlagsViewModel {
        return FeatureFlagsViewModel(applicationContext)
    }
}
