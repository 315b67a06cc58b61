/*
 * Mirrors the global feature flags into a state of switches. On creation, each flag's stored value
 * is read into the flag and into the state. Each switch change then updates the flag, the
 * preferences and the state together.
 */
package ly.img.editor.featureFlag

import android.content.Context
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * The switches of the feature flags.
 */
data class FeatureFlagsState(val features: List<Feature>) {
    data class Feature(
        val id: String,
        val title: String,
        val description: String,
        val checked: Boolean,
    )
}

/**
 * Reads the feature flags from the app's preferences and stores each change there.
 */
class FeatureFlagsViewModel(context: Context) : ViewModel() {
    private val preferences = context.applicationContext
        .getSharedPreferences("ly.img.editor.featureFlags", Context.MODE_PRIVATE)

    /**
     * Reading with the flag's current value as the default leaves the flag unchanged when nothing
     * is stored. This map also writes into the shared flag objects as a side effect, not only into
     * the state.
     */
    private val _state = MutableStateFlow(
        FeatureFlagsState(
            FeatureFlag.all.map { flag ->
                flag.enabled = preferences.getBoolean(flag.id, flag.enabled)
                FeatureFlagsState.Feature(flag.id, flag.title, flag.description, flag.enabled)
            },
        ),
    )
    val state: StateFlow<FeatureFlagsState> = _state

    fun setFeatureEnabled(feature: FeatureFlagsState.Feature, enabled: Boolean) {
        // An unknown id leaves the flag, the preferences and the state all untouched.
        val flag = FeatureFlag.all.firstOrNull { it.id == feature.id } ?: return
        flag.enabled = enabled
        preferences.edit().putBoolean(flag.id, enabled).apply()
        _state.update { state ->
            state.copy(features = state.features.map { if (it.id == feature.id) it.copy(checked = enabled) else it })
        }
    }
}
