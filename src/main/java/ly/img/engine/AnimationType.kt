/*
 * Lists the animation kinds as singleton subclasses, each passing a fixed key string to
 * ObjectType, and exposes them through a companion whose values() returns animationSet.
 */
package ly.img.engine

public
/**
 * Sealed, so subclasses are confined to this package and module, which lets a when over
 * AnimationType be checked for exhaustiveness.
 */
sealed class AnimationType(key: String) : ObjectType(key) {
    companion object : ObjectType.GenericBlockType<AnimationType> {
        /**
         * The companion makes values() callable as AnimationType.values() and delegates it
         * entirely to animationSet.
         */
        override fun values(): Set<AnimationType> = animationSet
    }

    /**
     * Each key is //ly.img.ubq/animation/ plus a snake_case form of the object name, e.g. CropZoom
     * maps to crop_zoom.
     */
    object Slide : AnimationType("//ly.img.ubq/animation/slide")
    object Pan : AnimationType("//ly.img.ubq/animation/pan")
    object Fade : AnimationType("//ly.img.ubq/animation/fade")
    object Blur : AnimationType("//ly.img.ubq/animation/blur")
    object Grow : AnimationType("//ly.img.ubq/animation/grow")
    object Zoom : AnimationType("//ly.img.ubq/animation/zoom")
    object Pop : AnimationType("//ly.img.ubq/animation/pop")
    object Wipe : AnimationType("//ly.img.ubq/animation/wipe")
    object Baseline : AnimationType("//ly.img.ubq/animation/baseline")
    object CropZoom : AnimationType("//ly.img.ubq/animation/crop_zoom")
    object Spin : AnimationType("//ly.img.ubq/animation/spin")
    object KenBurns : AnimationType("//ly.img.ubq/animation/ken_burns")
    /**
     * From here down, the keys end in _loop or _text, matching the object names.
     */
    object SpinLoop : AnimationType("//ly.img.ubq/animation/spin_loop")
    object FadeLoop : AnimationType("//ly.img.ubq/animation/fade_loop")
    object BlurLoop : AnimationType("//ly.img.ubq/animation/blur_loop")
    object PulsatingLoop : AnimationType("//ly.img.ubq/animation/pulsating_loop")
    object BreathingLoop : AnimationType("//ly.img.ubq/animation/breathing_loop")
    object JumpLoop : AnimationType("//ly.img.ubq/animation/jump_loop")
    object SqueezeLoop : AnimationType("//ly.img.ubq/animation/squeeze_loop")
    object SwayLoop : AnimationType("//ly.img.ubq/animation/sway_loop")
    object TypewriterText : AnimationType("//ly.img.ubq/animation/typewriter_text")
    object BlockSwipeText : AnimationType("//ly.img.ubq/animation/block_swipe_text")
    object SpreadText : AnimationType("//ly.img.ubq/animation/spread_text")
    object MergeText : AnimationType("//ly.img.ubq/animation/merge_text")
}
