package ly.img.editor.featureFlag

import ly.img.editor.featureFlag.flags.AnimationFeature

/**
 * A feature of the editor that is off until it is switched on in the debug menu.
 */
abstract class FeatureFlag(
    val id: String,
    val title: String,
    val description: String,
) {
    /**
     * Whether the feature is on. The [FeatureFlagsViewModel] reads and stores it.
     */
    var enabled: Boolean = false
        internal set

    companion object {
        // Lazy: a flag that is read first initialises this class while its own instance is not yet set.
        val all: List<FeatureFlag> by lazy { listOf(AnimationFeature) }
    }
}
