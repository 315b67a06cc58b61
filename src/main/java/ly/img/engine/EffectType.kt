/*
 * Declares the effect kinds as singleton objects, each handing its key string to ObjectType. The
 * companion object implements ObjectType.GenericBlockType by returning effectSet from values().
 */
package ly.img.engine

/**
 * The constructor is private, so only the objects nested in this class can create instances, and
 * every EffectType value is one of the singletons declared below.
 */
abstract class EffectType private constructor(key: String) : ObjectType(key) {
  companion object : ObjectType.GenericBlockType<EffectType> {
    /**
     * Callers see whatever effectSet holds as the full set of effect types.
     */
    override fun values(): Set<EffectType> {
      return effectSet
    }
  }

  /**
   * Each key is a distinct path under "//ly.img.ubq/effect/", ending in the effect's snake_case
   * name, such as "adjustments" here.
   */
  object Adjustments : EffectType("//ly.img.ubq/effect/adjustments")
  object CrossCut : EffectType("//ly.img.ubq/effect/cross_cut")
  object DotPattern : EffectType("//ly.img.ubq/effect/dot_pattern")
  object DuoToneFilter : EffectType("//ly.img.ubq/effect/duotone_filter")
  object ExtrudeBlur : EffectType("//ly.img.ubq/effect/extrude_blur")
  object Glow : EffectType("//ly.img.ubq/effect/glow")
  object HalfTone : EffectType("//ly.img.ubq/effect/half_tone")
  object Linocut : EffectType("//ly.img.ubq/effect/linocut")
  object Liquid : EffectType("//ly.img.ubq/effect/liquid")
  object LutFilter : EffectType("//ly.img.ubq/effect/lut_filter")
  object Mirror : EffectType("//ly.img.ubq/effect/mirror")
  object Outliner : EffectType("//ly.img.ubq/effect/outliner")
  object Pixelize : EffectType("//ly.img.ubq/effect/pixelize")
  object Posterize : EffectType("//ly.img.ubq/effect/posterize")
  object RadialPixel : EffectType("//ly.img.ubq/effect/radial_pixel")
  object Sharpie : EffectType("//ly.img.ubq/effect/sharpie")
  object Shifter : EffectType("//ly.img.ubq/effect/shifter")
  object TiltShift : EffectType("//ly.img.ubq/effect/tilt_shift")
  object TvGlitch : EffectType("//ly.img.ubq/effect/tv_glitch")
  object Vignette : EffectType("//ly.img.ubq/effect/vignette")
  object Recolor : EffectType("//ly.img.ubq/effect/recolor")
  object GreenScreen : EffectType("//ly.img.ubq/effect/green_screen")
}
