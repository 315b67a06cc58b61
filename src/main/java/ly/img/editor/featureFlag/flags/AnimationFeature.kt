package ly.img.editor.featureFlag.flags

import ly.img.editor.featureFlag.FeatureFlag

/**
 * The animation button of the inspector bar in video scenes.
 */
object AnimationFeature : FeatureFlag(
    id = "animation",
    title = "Animation",
    description = "Shows the animation button of the inspector bar in video scenes.",
)
